package com.github.tvbox.osc.ui.dialog;

import com.github.tvbox.osc.bean.CastDevice;
import com.github.tvbox.osc.ui.adapter.CastDevicesAdapter;
import com.github.tvbox.osc.util.DLNACastHelper;

/**
 * A device picked in the cast dialog: marks it as the one being cast to, holds the list still and
 * sends the video to it; CastListDialog$2 handles the result.
 */
final class DeviceClickListener implements CastDevicesAdapter.OnDeviceClickListener {

    public final CastListDialog dialog;

    DeviceClickListener(CastListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDeviceClick(CastDevice device) {
        // One cast at a time
        if (dialog.dismissed || dialog.castJob != null) return;
        dialog.searching = true;
        dialog.adapter.playingDeviceId = device.getId();
        dialog.adapter.notifyItemRangeChanged(0, dialog.adapter.getItemCount());
        dialog.refreshButton.setEnabled(false);
        dialog.subtitleText.setText("正在投屏到 " + device.getName() + "…");
        dialog.castJob = DLNACastHelper.INSTANCE.castToDevice(device, dialog.video.getUrl(),
                dialog.video.getTitle(), new CastListDialog$2(dialog, device));
    }
}
