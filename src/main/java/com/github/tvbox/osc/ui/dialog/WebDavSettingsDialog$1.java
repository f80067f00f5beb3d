/*
 * Callback for the WebDAV connection test. Both outcomes close the dialog's loadingView when it is
 * non-null and passes its n() check, then toast either the error or a connection-success message.
 */
package com.github.tvbox.osc.ui.dialog;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.util.BackupHelper;
import com.lxj.xpopup.core.BasePopupView;

class WebDavSettingsDialog$1 implements BackupHelper.Callback<Void> {
    public final WebDavSettingsDialog dialog;

    public WebDavSettingsDialog$1(WebDavSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(String error) {
        BasePopupView loadingView = dialog.loadingView;
        if (loadingView != null && loadingView.n()) {
            dialog.loadingView.d();
        }
        ToastUtils.showShort(error);
    }

    @Override
    public final void onSuccess(Void unused) {
        BasePopupView loadingView = dialog.loadingView;
        if (loadingView != null && loadingView.n()) {
            dialog.loadingView.d();
        }
        ToastUtils.showShort("连接成功");
    }

}
