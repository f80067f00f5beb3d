/*
 * Covers the local player with a casting screen that shows the target device name and play/pause
 * and stop buttons, whose clicks go to ControllerHolder instances. show keeps one overlay per
 * parent: it first exits any earlier overlay there, then pins the new one over the host view and
 * raises it above its siblings. paused drives the play/pause button's text and icon, and dismissed
 * marks an overlay that was replaced. exit detaches the view and notifies the exit listener, then
 * clears it so a later exit does not notify again.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.CastDevice;
import com.google.android.material.button.MaterialButton;

/**
 * Overlay shown over the local player while casting, with play/pause and stop controls.
 */
public class CastingOverlayView extends FrameLayout {

    /** Fired when the overlay has been removed. */
    public interface OnExitListener {
        /**
         * dismissExisting passes false when a newer overlay replaces this one; StopCastingCallback
         * passes true.
         */
        void onExit(boolean fromCallback);
    }

    public final TextView titleView;
    public final TextView subtitleView;
    public final MaterialButton playPauseButton;
    public final MaterialButton stopButton;

    /**
     * Read by updatePlayPauseButton; PlayPauseCallback resets it when a request fails.
     */
    public boolean paused = false;
    /**
     * Set by dismissExisting before exiting, so late operation callbacks on a replaced overlay are
     * ignored.
     */
    public boolean dismissed = false;
    public OnExitListener exitListener;

    public CastingOverlayView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_casting_overlay, this, true);
        // Being clickable, the overlay consumes touches on its empty areas instead of letting them
        // reach the player beneath.
        setClickable(true);
        setFocusable(true);

        titleView = findViewById(R.id.tv_overlay_title);
        subtitleView = findViewById(R.id.tv_overlay_subtitle);
        playPauseButton = findViewById(R.id.btn_overlay_play_pause);
        stopButton = findViewById(R.id.btn_overlay_stop);

        playPauseButton.setOnClickListener(new ControllerHolder(this, 0));
        stopButton.setOnClickListener(new ControllerHolder(this, 1));
    }

    public static CastingOverlayView show(View hostPlayerView, CastDevice device, OnExitListener listener) {
        ViewGroup parent = (ViewGroup) hostPlayerView.getParent();
        // A host not yet attached to a parent gets no overlay, and callers receive null.
        if (parent == null) return null;

        // Earlier overlays are cleared first, so only this one remains in the parent.
        dismissExisting(parent);

        CastingOverlayView overlay = new CastingOverlayView(hostPlayerView.getContext());
        overlay.exitListener = listener;
        overlay.titleView.setText("正在投屏到 " + device.getName());
        overlay.subtitleView.setText("本机已暂停 · 电视端继续播放中");
        overlay.updatePlayPauseButton();

        ViewGroup.LayoutParams lp;
        // Inside a ConstraintLayout with a host id, the overlay is constrained to the host's four
        // edges and covers exactly the player. A host without an id cannot be referenced, so it
        // falls back to matching the parent.
        if (parent instanceof ConstraintLayout && hostPlayerView.getId() != View.NO_ID) {
            ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
            constraintLayoutParams.startToStart = hostPlayerView.getId();
            constraintLayoutParams.endToEnd = hostPlayerView.getId();
            constraintLayoutParams.topToTop = hostPlayerView.getId();
            constraintLayoutParams.bottomToBottom = hostPlayerView.getId();
            lp = constraintLayoutParams;
        } else {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The index equals the child count, which is the end of the list, so the overlay is drawn
        // after its siblings.
        parent.addView(overlay, Math.max(0, parent.getChildCount()), lp);
        overlay.bringToFront();
        // 12dp of elevation in pixels, e.g. 36px at density 3, so it also draws above siblings
        // that have their own elevation.
        overlay.setElevation(hostPlayerView.getResources().getDisplayMetrics().density * 12);
        return overlay;
    }

    private static void dismissExisting(ViewGroup parent) {
        // Walks backwards because exit removes the child, which would shift the remaining indices
        // in a forward loop.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof CastingOverlayView) {
                CastingOverlayView existing = (CastingOverlayView) child;
                if (!existing.dismissed) {
                    // Marked before exit so pending operation callbacks on it see it as gone.
                    existing.dismissed = true;
                    existing.exit(false);
                }
            }
        }
    }

    public void updatePlayPauseButton() {
        if (paused) {
            playPauseButton.setText("继续");
            playPauseButton.setIconResource(R.drawable.ic_play_24);
        } else {
            playPauseButton.setText("暂停");
            playPauseButton.setIconResource(R.drawable.ic_pause_24);
        }
    }

    public void exit(boolean fromCallback) {
        // The listener is cleared before notifying, so a repeated exit removes nothing and fires
        // nothing.
        OnExitListener listener = exitListener;
        exitListener = null;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (listener != null) listener.onExit(fromCallback);
    }
}
