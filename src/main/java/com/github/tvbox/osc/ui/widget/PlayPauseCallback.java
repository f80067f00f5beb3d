/*
 * Result handler for a DLNA play or pause request from the overlay; pausing tells which one was
 * sent. Success needs no action. Failure sets the overlay's paused flag to the opposite of the
 * request, refreshes the button and toasts the reason.
 */
package com.github.tvbox.osc.ui.widget;

import android.widget.Toast;

import com.github.tvbox.osc.util.DLNACastHelper;

class PlayPauseCallback implements DLNACastHelper.OperationCallback {
            public final CastingOverlayView overlay;
            public final boolean pausing;

            public PlayPauseCallback(final CastingOverlayView overlay, boolean pausing) {
                this.overlay = overlay;
                this.pausing = pausing;
            }

            @Override
            public void onSuccess() {}

            @Override
            public void onFailure(RuntimeException e) {
                // A replaced overlay is already off screen, so its late failure is dropped.
                if (overlay.dismissed) return;
                // A failed pause leaves paused false, so the button offers Pause again; a failed
                // resume sets it true.
                overlay.paused = !pausing;
                overlay.updatePlayPauseButton();
                // The full-width colon prefix is added only when the exception carries a message.
                String reason = e.getMessage() == null ? "" : "：" + e.getMessage();
                Toast.makeText(overlay.getContext(),
                        (pausing ? "电视端暂停失败" : "电视端继续播放失败") + reason,
                        Toast.LENGTH_SHORT).show();
            }
    }
