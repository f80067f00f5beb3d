/*
 * Reports the result of a backup started from CloudBackupDialog. Both paths run a guarded call on
 * the dialog's loading popup, only when it exists and its check passes, then show a short toast.
 * On success the toast is fixed and a refresh runs through the listener when one is set. On error
 * the given message is shown unchanged.
 */
package com.github.tvbox.osc.ui.dialog;

import androidx.base.x1;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.util.BackupHelper;

import java.io.File;

/**
 * Callback after backup: close loading and prompt the result.
 */
class CloudBackupDialog$1 implements BackupHelper.Callback<File> {

    public final CloudBackupDialog dialog;

    public CloudBackupDialog$1(CloudBackupDialog cloudBackupDialog) {
        this.dialog = cloudBackupDialog;
    }

    @Override
    public void onSuccess(File file) {
        if (this.dialog.loadingPopup != null && this.dialog.loadingPopup.n()) {
            this.dialog.loadingPopup.d();
        }
        ToastUtils.showShort("备份成功并已上传云端");
        x1 listener = this.dialog.listener;
        // A null listener is allowed, and then the toast is the only feedback.
        if (listener != null) {
            listener.c.refresh();
        }
    }

    @Override
    public void onError(String message) {
        if (this.dialog.loadingPopup != null && this.dialog.loadingPopup.n()) {
            this.dialog.loadingPopup.d();
        }
        ToastUtils.showShort(message);
    }
}
