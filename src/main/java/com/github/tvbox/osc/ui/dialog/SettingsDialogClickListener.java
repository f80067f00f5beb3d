/*
 * Handles the proxy dialog's buttons. Action 0 takes the trimmed input, clears the proxy
 * selector's whitelist, sets the proxy and reloads the current vod config behind a loading
 * indicator. It then shows the new value in SettingActivity and closes the dialog. Any other
 * action only closes the dialog.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.SettingActivity;

import hosts.ProxyListener;
import app.async.VodConfig;
import app.network.CustomProxySelector;
import app.network.HttpClientManager;
import app.ui.actions.SettingActionCallback;
import util.UrlUtil;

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
                // The dialog's host must be a SettingActivity, or this cast throws.
                SettingActivity settingActivity = (SettingActivity) listener;
                com.bumptech.glide.d_2.M(trim, "proxy");
                CustomProxySelector selector = HttpClientManager.getProxyConfig();
                // The config's proxy rules are cleared under the selector's lock, so code
                // synchronized on it never sees a half-cleared list; the reload below adds them
                // again.
                synchronized (selector) {
                    selector.whitelist.clear();
                }
                UrlUtil.setProxy(trim);
                // Reload the current source so the new proxy takes effect.
                DialogUtils.showLoading(settingActivity);
                // SettingActionCallback mode 1 receives the outcome of the reload.
                VodConfig.loadConfig(Config.vod(), new SettingActionCallback(settingActivity, 1));
                // The label shows the value through UrlUtil.display, not the raw input.
                settingActivity.binding.text4.setText(UrlUtil.display(trim));
                proxyDialog.dialog.dismiss();
                return;
            default:
                this.dialog.dialog.dismiss();
                return;
        }
    }
}
