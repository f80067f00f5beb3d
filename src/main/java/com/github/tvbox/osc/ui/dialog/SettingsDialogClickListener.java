package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.SettingActivity;

import hosts.ProxyListener;
import loader.ConfigLoader;
import playback.SettingsStore;
import proxy.Proxies;
import proxy.ProxySettings;
import proxy.RuleSelector;
import tasks.LoadCallback;
import util.UrlUtil;

/**
 * Buttons of ProxyDialog. Action 0 saves the typed proxy and reloads. Any other action only
 * closes.
 */
public final class SettingsDialogClickListener implements View.OnClickListener {
    public final int action;
    public final ProxyDialog dialog;

    public SettingsDialogClickListener(ProxyDialog proxyDialog, int i) {
        this.action = i;
        this.dialog = proxyDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ProxyDialog proxyDialog = this.dialog;
                ProxyListener listener = proxyDialog.host;
                String trim = proxyDialog.binding.inputView.getText().toString().trim();
                // The host must be a SettingActivity, or this cast throws.
                SettingActivity settingActivity = (SettingActivity) listener;
                SettingsStore.INSTANCE.refresh();
                com.bumptech.glide.d_2.M(trim, "proxy");
                RuleSelector selector = Proxies.selector();
                // Cleared under the selector's lock, so code synchronized on it never sees a
                // half-cleared list.
                synchronized (selector) {
                    selector.entries.clear();
                }
                UrlUtil.setProxy(trim);
                // An empty entry also clears the stored ProxySettings value.
                if (trim.isEmpty()) {
                    ProxySettings.INSTANCE.set("");
                }
                // Reload the current source so the new proxy takes effect.
                LoadingDialog.show(settingActivity);
                ConfigLoader.load(Config.vod(), new LoadCallback(settingActivity, 1));
                settingActivity.binding.proxyText.setText(UrlUtil.display(trim));
                // The dialog closes only after the reload has started and the shown proxy text is
                // updated.
                proxyDialog.dialog.dismiss();
                return;
            default:
                this.dialog.dialog.dismiss();
                return;
        }
    }
}
