/*
 * Each instance is bound to one row by its type. A click either opens a dialog or flips a stored
 * preference and then redraws the dialog's switches.
 */
package androidx.base;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.ui.dialog.CloudBackupDialog;
import com.github.tvbox.osc.ui.dialog.WebDavHelpDialog;
import com.github.tvbox.osc.ui.dialog.WebDavListDialog;
import com.github.tvbox.osc.util.webdav.WebDavConfig;
import com.orhanobut.hawk.Hawk;

/**
 * Row clicks of the cloud backup dialog: 0 WebDAV settings, 1 restore, 2 help, 3 "only history"
 * switch, 4 "backup on exit" switch.
 */
public final class e3 implements View.OnClickListener {
    public final CloudBackupDialog dialog;
    public final int type;

    public e3(CloudBackupDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                dialog.openWebDavSettings();
                return;
            case 1:
                // Restore needs a configured server; without one a toast points to the WebDAV
                // settings and no list dialog opens.
                if (!WebDavConfig.isConfigured()) {
                    ToastUtils.showShort("尚未配置服务器，请先进入「WebDav 设置」");
                    return;
                }
                new WebDavListDialog(dialog.getContext()).show();
                return;
            case 2:
                new WebDavHelpDialog(dialog.getContext()).show();
                return;
            case 3:
                // The current value comes from WebDavConfig, and its negation is stored under this
                // Hawk key; refreshSwitches then redraws the switches.
                Hawk.put("webdav_only_history", !WebDavConfig.isOnlyHistory());
                dialog.refreshSwitches();
                return;
            // Every type other than 0 to 3 lands here, so any unknown type toggles the
            // backup-on-exit setting.
            default:
                Hawk.put("webdav_auto_backup_exit", !WebDavConfig.isAutoBackupOnExit());
                dialog.refreshSwitches();
        }
    }
}
