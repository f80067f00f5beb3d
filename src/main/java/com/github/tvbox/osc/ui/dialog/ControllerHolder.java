/*
 * On click, shows a toast and stops when no WebDAV server is configured. Otherwise it shows a
 * loading popup and stores it in dialog.loadingPopup; that same dialog is passed to
 * CloudBackupDialog$1. It then hands BackupHelper.backup with that callback to
 * BackupHelper.EXECUTOR.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.util.BackupHelper;
import com.github.tvbox.osc.util.XPopupHelper;
import com.github.tvbox.osc.util.webdav.WebDavConfig;
import com.lxj.xpopup.XPopup;

/**
 * Click on a dialog's row; type 1: the cloud backup dialog backs up to the WebDAV server.
 */
public final class ControllerHolder implements View.OnClickListener {
    public final CloudBackupDialog dialog;
    public final int type;

    public ControllerHolder(CloudBackupDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (!WebDavConfig.isConfigured()) {
            ToastUtils.showShort("尚未配置服务器，请先进入「WebDav 设置」");
            return;
        }
        XPopup.Builder builder = XPopupHelper.createBuilder(dialog.getContext());
        builder.f();
        builder.a.a = Boolean.FALSE;
        builder.a.b = Boolean.FALSE;
        // Stored on the dialog before the backup is queued, so the popup is already in place when
        // the work starts.
        dialog.loadingPopup = builder.d("备份中...");
        dialog.loadingPopup.t();
        CloudBackupDialog$1 callback = new CloudBackupDialog$1(dialog);
        BackupHelper.EXECUTOR.execute(() -> BackupHelper.backup(callback));
    }
}
