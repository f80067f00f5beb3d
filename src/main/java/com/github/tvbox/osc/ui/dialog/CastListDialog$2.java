/*
 * Receives the outcome of casting to one device for CastListDialog. Both paths first clear the
 * dialog's castJob, then stop early if the dialog is already dismissed, so no views are touched
 * after it closes. On success it shows a toast naming the device, then hands the dialog's e method
 * a CastStartedNotifier that carries the dialog's listener and the device. On failure it logs the
 * error, lets search results update the list again, clears the playing marker, re-enables refresh
 * and shows the reason.
 */
package com.github.tvbox.osc.ui.dialog;

import android.text.TextUtils;
import android.widget.Toast;

import com.github.tvbox.osc.bean.CastDevice;
import com.github.tvbox.osc.ui.adapter.CastDevicesAdapter;
import com.github.tvbox.osc.util.DLNACastHelper;
import com.github.tvbox.osc.util.LOG;

/**
 * Handles the result of a cast command sent to the selected device.
 */
class CastListDialog$2 implements DLNACastHelper.CastCallback {

    public final CastDevice device;

    public final CastListDialog dialog;

    public CastListDialog$2(CastListDialog castListDialog, CastDevice castDevice) {
        this.dialog = castListDialog;
        this.device = castDevice;
    }

    @Override
    public void onSuccess() {
        // Cleared before the dismissed check so a finished job is not cancelled again by the
        // dialog's dismiss handler.
        this.dialog.castJob = null;
        if (this.dialog.dismissed) {
            return;
        }
        Toast.makeText(this.dialog.getContext(), "已开始投屏到 " + this.device.getName(), 0).show();
        CastListDialog.OnCastStartedListener notifyTarget = this.dialog.listener;
        CastDevice device = this.device;
        this.dialog.e(new CastStartedNotifier(this, notifyTarget, device));
    }

    @Override
    public void onFailure(IllegalStateException error) {
        this.dialog.castJob = null;
        LOG.e("CastListDialog", error);
        if (this.dialog.dismissed) {
            return;
        }
        // Let the user pick another device or refresh
        this.dialog.searching = false; // accept search results again
        CastDevicesAdapter adapter = this.dialog.adapter;
        adapter.playingDeviceId = null;
        // Rebinds every row so none still shows the playing marker.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        this.dialog.refreshButton.setEnabled(true);
        String rawMessage = error.getMessage();
        // A null or empty message falls back to a hint in the subtitle, while the toast below uses
        // a different fallback text.
        String reason = TextUtils.isEmpty(rawMessage) ? "请重试或更换设备" : rawMessage;
        this.dialog.subtitleText.setText("投屏失败：" + reason);
        Toast.makeText(this.dialog.getContext(), "投屏失败：" + (TextUtils.isEmpty(rawMessage) ? "未知错误" : rawMessage), Toast.LENGTH_SHORT).show();
    }
}
