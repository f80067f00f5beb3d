/*
 * Callback for deleting a cloud backup. An error is only toasted, because the delete flow opens no
 * loading popup. On success it toasts and opens a loading popup built like the one in
 * WebDavListDialog's show. It stores that popup in the dialog's loadingView so WebDavListDialog$1
 * can close it, then reloads the list on BackupHelper.EXECUTOR.
 */
package com.github.tvbox.osc.ui.dialog;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.util.BackupHelper;
import com.github.tvbox.osc.util.XPopupHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.LoadingPopupView;

class WebDavListDialog$3 implements BackupHelper.Callback<Void> {
    public final WebDavListDialog dialog;

    public WebDavListDialog$3(WebDavListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(String error) {
        ToastUtils.showShort(error);
    }

    @Override
    public final void onSuccess(Void unused) {
        ToastUtils.showShort("已删除");
        WebDavListDialog dialog = this.dialog;
        XPopup.Builder builder = XPopupHelper.createBuilder(dialog.getContext());
        builder.f();
        Boolean notDismissible = Boolean.FALSE;
        PopupInfo info = builder.a;
        info.a = notDismissible;
        info.b = notDismissible;
        LoadingPopupView view = builder.d("加载中...");
        view.t();
        dialog.loadingView = view;
        WebDavListDialog$1 callback = new WebDavListDialog$1(dialog);
        BackupHelper.EXECUTOR.execute(() -> BackupHelper.getBackups(callback));
    }

}
