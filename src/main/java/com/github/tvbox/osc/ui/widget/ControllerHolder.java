package com.github.tvbox.osc.ui.widget;

import android.view.View;

import com.github.tvbox.osc.util.DLNACastHelper;

/**
 * The casting overlay's buttons. Kind 0: play/pause, switched at once and sent to the TV
 * (PlayPauseCallback restores it on failure); kind 1: stop, sent to the TV, and the overlay goes
 * away whatever the answer (StopCastingCallback).
 */
final class ControllerHolder implements View.OnClickListener {

    public final CastingOverlayView overlay;
    public final int kind;

    ControllerHolder(CastingOverlayView overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (overlay.dismissed) return;
        if (kind == 0) {
            boolean pausing = !overlay.paused;
            overlay.paused = pausing;
            overlay.updatePlayPauseButton();
            DLNACastHelper.INSTANCE.control(pausing ? "PAUSE" : "PLAY", new PlayPauseCallback(overlay, pausing));
        } else {
            overlay.dismissed = true;
            overlay.playPauseButton.setEnabled(false);
            overlay.stopButton.setEnabled(false);
            DLNACastHelper.INSTANCE.control("STOP", new StopCastingCallback(overlay));
        }
    }
}
