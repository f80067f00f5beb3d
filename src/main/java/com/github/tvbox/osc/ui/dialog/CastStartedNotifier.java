package com.github.tvbox.osc.ui.dialog;

import com.github.tvbox.osc.bean.CastDevice;

/**
 * Runs once the cast dialog is gone after a successful cast: tells the host which device now plays
 * which video.
 */
final class CastStartedNotifier implements Runnable {

    public final CastListDialog$2 callback;
    public final CastListDialog.OnCastStartedListener listener;
    public final CastDevice device;

    CastStartedNotifier(CastListDialog$2 callback, CastListDialog.OnCastStartedListener listener, CastDevice device) {
        this.callback = callback;
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void run() {
        if (listener != null) listener.onCastStarted(device, callback.dialog.video);
    }
}
