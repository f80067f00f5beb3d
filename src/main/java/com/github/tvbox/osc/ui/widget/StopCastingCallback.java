/*
 * Ends the overlay after a stop request. Success and failure both show a toast and call
 * exit(true), so the exit listener runs with fromCallback true either way; only the toast text
 * differs.
 */
package com.github.tvbox.osc.ui.widget;

import android.widget.Toast;

import com.github.tvbox.osc.util.DLNACastHelper;

class StopCastingCallback implements DLNACastHelper.OperationCallback {
            public final CastingOverlayView overlay;

            public StopCastingCallback(final CastingOverlayView overlay) {
                this.overlay = overlay;
            }

            @Override
            public void onSuccess() {
                Toast.makeText(overlay.getContext(), "已结束投屏，本机继续播放", Toast.LENGTH_SHORT).show();
                overlay.exit(true);
            }

            @Override
            public void onFailure(RuntimeException e) {
                // The reason appears in full-width parentheses, or not at all when the message is
                // null.
                String reason = e.getMessage() == null ? "" : "（" + e.getMessage() + "）";
                Toast.makeText(overlay.getContext(), "未收到电视端确认，已恢复手机播放" + reason, Toast.LENGTH_SHORT).show();
                overlay.exit(true);
            }
        }
