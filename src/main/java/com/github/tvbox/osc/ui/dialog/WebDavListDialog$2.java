/*
 * Callback for a restore started from WebDavListDialog: it closes the loading popup via
 * dismissLoading, then toasts either the error or a success notice saying the app will restart.
 */
package com.github.tvbox.osc.ui.dialog;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.util.BackupHelper;

class WebDavListDialog$2 implements BackupHelper.Callback<Void> {
    public final WebDavListDialog dialog;

    public WebDavListDialog$2(WebDavListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(String error) {
        WebDavListDialog.dismissLoading(dialog);
        ToastUtils.showShort(error);
    }

    @Override
    public final void onSuccess(Void unused) {
        WebDavListDialog.dismissLoading(dialog);
        ToastUtils.showShort("还原成功，即将重启");
    }

}
