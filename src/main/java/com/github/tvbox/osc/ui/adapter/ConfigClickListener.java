/*
 * Handles a click on a config row, where action picks the effect. Action 0 passes the config to
 * the host dialog's listener and closes the dialog. Any other value deletes the config, removes it
 * from the adapter's list and calls the adapter's d(). After a deletion, the dialog is also
 * dismissed once the list is empty.
 */
package com.github.tvbox.osc.ui.adapter;

import android.app.Dialog;
import android.view.View;

import com.github.tvbox.osc.bean.Config;

import callback.ConfigListener;
import selector.SelectorDialog;

import java.util.List;

public final class ConfigClickListener implements View.OnClickListener {
    public final int action;
    public final ConfigAdapter owner;
    public final Config config;

    public ConfigClickListener(ConfigAdapter owner, Config config, int action) {
        this.action = action;
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        switch(action) {
            case 0:
                {
                    SelectorDialog dialog = (SelectorDialog)owner.host;
                    ((ConfigListener)dialog.listener).onConfigSelected(config);
                    ((Dialog)dialog.dialog).dismiss();
                    return;
                }
            default:
                {
                    SelectorDialog dialog = (SelectorDialog)owner.host;
                    ConfigAdapter adapter = (ConfigAdapter)dialog.adapter;
                    config.delete();
                    ((List)adapter.configs).remove(config);
                    adapter.d();
                    if(((List)adapter.configs).size() == 0) {
                        ((Dialog)dialog.dialog).dismiss();
                    }
                    return;
                }
        }
    }
}
