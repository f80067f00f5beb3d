package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.base.e3;
import androidx.base.q;
import androidx.base.x1;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.util.webdav.WebDavConfig;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.orhanobut.hawk.Hawk;

/**
 * Cloud backup dialog,
 * Contains:
 * - WebDav server address (from Hawk webdav_url)
 * - WebDav settings (opens WebDavSettingsDialog popup)
 * - Backup to WebDav
 * - Restore from WebDav
 * - Usage tutorial
 * - Only backup viewing history: switch
 * - Automatic backup on exit: switch
 */
public class CloudBackupDialog extends BaseDialog {

    /**
     * Callback for backup dialog changes
     */
    public interface OnChangeListener {
    }

    public final x1 listener;
    public LoadingPopupView loadingPopup;
    public final TextView serverInfoText;
    public final TextView onlyHistorySubText;
    public final TextView autoBackupSubText;
    public final SwitchCompat onlyHistorySwitch;
    public final SwitchCompat autoBackupSwitch;

    /**
     * Views are looked up only after setContentView; before it, findViewById returns null. The
     * switch and text fields stay final for the dialog's lifetime.
     */
    public CloudBackupDialog(Context context, x1 listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_cloud_backup);
        serverInfoText = findViewById(R.id.tvServerInfo);
        onlyHistorySubText = findViewById(R.id.tvOnlyHistorySub);
        autoBackupSubText = findViewById(R.id.tvAutoBackupSub);
        onlyHistorySwitch = findViewById(R.id.swOnlyHistory);
        autoBackupSwitch = findViewById(R.id.swAutoBackup);
        findViewById(R.id.itemSettings).setOnClickListener(new e3(this, 0));
        findViewById(R.id.itemBackup).setOnClickListener(new ControllerHolder(this, 1));
        findViewById(R.id.itemRestore).setOnClickListener(new e3(this, 1));
        findViewById(R.id.itemHelp).setOnClickListener(new e3(this, 2));
        findViewById(R.id.itemOnlyHistory).setOnClickListener(new e3(this, 3));
        findViewById(R.id.itemAutoBackup).setOnClickListener(new e3(this, 4));
    }

    /**
     * A new settings dialog is created on each click, with a callback bound to this dialog.
     */
    public final void openWebDavSettings() {
        // Open the 'WebDav Settings' panel
        new WebDavSettingsDialog(getContext(), new q(this, 6)).show();
    }

    /**
     * Update the display of the 'Server Address' entry: show the configured URL, otherwise prompt it uniformly as unconfigured.
     */
    public final void refreshServerInfo() {
        // The URL is read from the Hawk key webdav_url with an empty default. If the config counts
        // as configured but the key is missing, only the label prefix shows.
        if (WebDavConfig.isConfigured()) {
            serverInfoText.setText("当前服务器：" + (String) Hawk.get("webdav_url", ""));
        } else {
            serverInfoText.setText("尚未配置服务器，请先进入「WebDav 设置」");
        }
    }

    /**
     * Update the 'Only Backup View History' and 'Auto Backup on Exit' Switch and subtitle status.
     */
    public final void refreshSwitches() {
        // Both the switches and the subtitles are read from the stored config, so the display
        // matches saved values, not just the last tap.
        onlyHistorySwitch.setChecked(WebDavConfig.isOnlyHistory());
        autoBackupSwitch.setChecked(WebDavConfig.isAutoBackupOnExit());
        String onlyHistorySub = WebDavConfig.isOnlyHistory()
                ? "(已开启) 还原时保留当前配置，仅覆盖数据"
                : "开启后保留当前配置，仅还原播放/收藏/订阅等数据";
        onlyHistorySubText.setText(onlyHistorySub);
        String autoBackupSub = WebDavConfig.isAutoBackupOnExit()
                ? "(已开启) 退出 App 时自动备份到云端"
                : "退出 App 时自动备份到云端";
        autoBackupSubText.setText(autoBackupSub);
    }

    @Override
    public final void show() {
        // Refresh after showing, so every reopen reflects settings changed elsewhere, such as in
        // the WebDav settings dialog.
        super.show();
        refreshServerInfo();
        refreshSwitches();
    }


}
