/*
 * Callback for the backup listing started by WebDavListDialog's show and by the delete callback.
 * Both outcomes first close the shared loading popup through dismissLoading. An error is then
 * toasted, while a success fills the adapter and toggles the empty view.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.util.BackupHelper;
import com.github.tvbox.osc.util.webdav.WebDavFile;

import java.util.Collections;
import java.util.List;

class WebDavListDialog$1 implements BackupHelper.Callback<List<WebDavFile>> {
    public final WebDavListDialog dialog;

    public WebDavListDialog$1(WebDavListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(String error) {
        WebDavListDialog.dismissLoading(dialog);
        ToastUtils.showShort(error);
    }

    @Override
    public final void onSuccess(List<WebDavFile> webDavFiles) {
        WebDavListDialog.dismissLoading(dialog);
        // A null result is submitted as an empty list, so the adapter is not handed null here.
        dialog.adapter.submitList(webDavFiles != null ? webDavFiles : Collections.emptyList(), null);
        boolean empty = webDavFiles == null || webDavFiles.isEmpty();
        dialog.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

}
