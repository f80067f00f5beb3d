/*
 * Handles the choice in the speed-core install dialog, where options holds keys in display order.
 * The keys "mirror", "carrier" and "direct" each start an install through SpeedCore with url as
 * the first argument, and then the dialog status is refreshed. Any other key instead shows a QR
 * code with the LAN download address. Each start call returns false when an operation is already
 * running, and that case is reported with a toast.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.github.tvbox.osc.R;

import app.server.AppServer;
import app.speed.SpeedCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 测速核心安装方式选择：镜像、运营商、直连，其余选项显示局域网下载地址。
 */
public final class DownloadOptionClickListener implements DialogInterface.OnClickListener {

    public final SourceStatusDialog owner;
    public final List options;
    public final String url;

    public DownloadOptionClickListener(SourceStatusDialog owner, ArrayList options, String url) {
        this.owner = owner;
        this.options = options;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        SourceStatusDialog dlg = owner;

        // which indexes options; a key that matches none of the three strings, null included,
        // reaches the QR branch.
        String optionData = (String)this.options.get(which);

        if ("mirror".equals(optionData)) {
            if (!SpeedCore.requestStart(this.url, ""))
                    DialogUtils.showToast("Core operation already in progress");
        } else if ("carrier".equals(optionData)) {
            if (!SpeedCore.beginStart(this.url, "", true))
                        DialogUtils.showToast("Core operation already in progress");
        } else if ("direct".equals(optionData)) {
            // Direct install builds a release URL from the normalized version and the device ABI;
            // if no version results, an empty download URL is passed.
            String version = SpeedCore.normalizeVersion(this.url);
            String dlUrl = TextUtils.isEmpty(version) ? "" :
                    SpeedCore.releaseUrl(SpeedCore.abi(), version);
            if (!SpeedCore.requestStart(this.url, dlUrl))
                        DialogUtils.showToast("Core operation already in progress");
        } else {
            String lanAddr = AppServer.instance.getAddress(false);
            // The token is URL-encoded so characters like & or = cannot break the query string.
            String token = Uri.encode(SpeedCore.controlToken());
            dlg.showQrCode(R.string.dlg_speed_core_install,
                        lanAddr + "/speed/dl?token=" + token);
            // Returning here skips refreshStatus, since nothing was started.
            return;
        }
        // Runs after all three start paths, whether or not the start was accepted.
        dlg.refreshStatus();
    }
}
