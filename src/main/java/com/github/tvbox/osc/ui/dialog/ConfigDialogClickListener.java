package com.github.tvbox.osc.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.custom.CustomEditText;

import app.dispatch.ProxyCallback;
import viewbinding.EpisodeDetailBinding;
import util.UrlUtil;

/**
 * Buttons of ConfigDialog. Action 0 asks for a permission, 1 saves, and any other action only
 * closes.
 */
public final class ConfigDialogClickListener implements View.OnClickListener {
    public final int action;
    public final ConfigDialog dialog;

    public ConfigDialogClickListener(ConfigDialog configDialog, int i) {
        this.action = i;
        this.dialog = configDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ConfigDialog configDialog = this.dialog;
                // Asks for storage write permission first. Work continues in ProxyCallback.
                com.bumptech.glide.c.D(configDialog.hostActivity).o("android.permission.WRITE_EXTERNAL_STORAGE").e(new ProxyCallback(15, configDialog));
                return;
            case 1:
                ConfigDialog dialog = this.dialog;
                EpisodeDetailBinding episodeDetailBinding = dialog.binding;
                // The dialog has no name field, so the config is looked up by its URL alone.
                String trim = "";
                String c = UrlUtil.fix(((CustomEditText) episodeDetailBinding.inputView).getText().toString().trim());
                // When edit is set, the entry stored under the shown URL gets the new URL.
                if (dialog.edit) {
                    Config.find(dialog.currentUrl, dialog.type).url(c).update();
                }
                // An empty URL deletes the entry under the shown URL.
                if (c.isEmpty()) {
                    Config.delete(dialog.currentUrl, dialog.type);
                }
                boolean empty = trim.isEmpty();
                // A blank name looks the config up by URL alone. Otherwise the name is passed too.
                // The listener is told before the dialog closes.
                dialog.listener.onChanged(empty ? Config.find(c, dialog.type) : Config.find(c, trim, dialog.type));
                dialog.dialog.dismiss();
                return;
            default:
                this.dialog.dialog.dismiss();
                return;
        }
    }
}
