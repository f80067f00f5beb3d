/*
 * Lists WebDAV cloud backups and lets the user restore or delete one. show opens a loading popup
 * and fetches the list on BackupHelper.EXECUTOR, after which WebDavListDialog$1 fills adapter and
 * emptyView. A confirmed restore shows the popup and runs restoreBackup with WebDavListDialog$2. A
 * confirmed delete runs deleteBackup with WebDavListDialog$3, which refreshes the list.
 * loadingView is the shared state the callbacks close through dismissLoading.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.adapter.CloudBackupAdapter;
import com.github.tvbox.osc.util.BackupHelper;
import com.github.tvbox.osc.util.XPopupHelper;
import com.github.tvbox.osc.util.webdav.WebDavConfig;
import com.github.tvbox.osc.util.webdav.WebDavFile;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.LoadingPopupView;

public class WebDavListDialog extends BaseDialog {

    public final CloudBackupAdapter adapter = new CloudBackupAdapter(CloudBackupAdapter.DIFF_CALLBACK);
    public final View emptyView;
    /**
     * Written by show, by the restore confirmation and by WebDavListDialog$3, and read by
     * dismissLoading; only the latest popup is reachable from here.
     */
    public LoadingPopupView loadingView;

    public WebDavListDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_webdav_list);
        emptyView = findViewById(R.id.tvEmpty);
        ((TextView) findViewById(R.id.tvTitle)).setText("选择要还原的备份");
        ((TextView) findViewById(R.id.tvSub)).setText(WebDavConfig.isOnlyHistory() ? "点击后将只还原播放/收藏/订阅等数据，保留当前配置" : "点击后将完整还原该备份（包含配置），应用会自动重启");
        RecyclerView rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        // Row tap handler: it receives the position and the tapped file, and nothing is restored
        // until the confirmation's positive action runs.
        adapter.b = (position, file) -> {
            XPopupHelper.confirmDialog(
                    getContext(),
                    "还原备份",
                    "确定要从【" + file.getName() + "】还原吗？\n还原过程中请不要关闭应用。",
                    "还原",
                    () -> {
                        XPopup.Builder builder = XPopupHelper.createBuilder(getContext());
                        builder.f();
                        PopupInfo info = builder.a;
                        info.a = Boolean.FALSE;
                        info.b = Boolean.FALSE;
                        loadingView = builder.d("加载中...");
                        loadingView.t();
                        WebDavListDialog$2 callback = new WebDavListDialog$2(this);
                        // restoreBackup runs on the shared executor, and WebDavListDialog$2 closes
                        // the popup stored just above.
                        BackupHelper.EXECUTOR.execute(() -> BackupHelper.restoreBackup(file, callback));
                    }, null);
        };
        adapter.a(R.id.btnDel, (view, position) -> {
            // The delete button handler looks up the row's item by position and casts it to
            // WebDavFile.
            WebDavFile file = (WebDavFile) adapter.getItem(position);
            XPopupHelper.confirmDialog(
                    getContext(),
                    "删除云端备份",
                    "确定要删除【" + file.getName() + "】吗？",
                    "删除",
                    () -> {
                        WebDavListDialog$3 callback = new WebDavListDialog$3(this);
                        BackupHelper.EXECUTOR.execute(() -> BackupHelper.deleteBackup(file, callback));
                    }, null);
        });
    }

    public static void dismissLoading(WebDavListDialog dialog) {
        BasePopupView loadingView = dialog.loadingView;
        // A flow that never opened a popup leaves loadingView null, which this check skips.
        if (loadingView != null && loadingView.n()) {
            dialog.loadingView.d();
        }
    }

    @Override
    public final void show() {
        super.show();
        XPopup.Builder builder = XPopupHelper.createBuilder(getContext());
        builder.f();
        Boolean notDismissible = Boolean.FALSE;
        PopupInfo info = builder.a;
        info.a = notDismissible;
        info.b = notDismissible;
        LoadingPopupView view = builder.d("加载中...");
        view.t();
        loadingView = view;
        WebDavListDialog$1 callback = new WebDavListDialog$1(this);
        BackupHelper.EXECUTOR.execute(() -> BackupHelper.getBackups(callback));
    }
}
