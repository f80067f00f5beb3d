/*
 * Seek bar listener for VodSeekProgressController. While the user drags, it shows the target time,
 * pauses progress updates and fade-out, and sets tracking. On release, it restarts the
 * auto-dismiss timer, seeks, clears tracking and resumes both. The target position is progress/max
 * of the duration, for example progress 500 of 1000 on a 120000 ms video gives 60000 ms.
 */
package com.github.tvbox.osc.player.controller;

import android.widget.SeekBar;

import xyz.doikki.videoplayer.util.PlayerUtils;

class VodSeekProgressController$1 implements SeekBar.OnSeekBarChangeListener {
    public final VodSeekProgressController controller;

    public VodSeekProgressController$1(final VodSeekProgressController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Programmatic progress updates are ignored so they don't overwrite the time label.
        if (!fromUser) {
            return;
        }
        final long position = progress * this.controller.controlWrapper.getDuration() / seekBar.getMax();
        this.controller.currentTimeLabel.setText(PlayerUtils.stringForTime((int)position));
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        final VodSeekProgressController controller = this.controller;
        controller.tracking = true;
        // Stopping progress and fade-out keeps player updates from moving the thumb and keeps the
        // controls visible during the drag.
        controller.controlWrapper.stopProgress();
        controller.controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        final VodSeekProgressController controller = this.controller;
        // The scheduler comes from the owning VodController and may be null, in which case no
        // timer restarts.
        final VodAutoDismissScheduler scheduler = ((VodController)controller.ownerHolder.controller).autoDismissScheduler;
        if (scheduler != null) {
            scheduler.restartTimer();
        }
        final long position = controller.controlWrapper.getDuration() * seekBar.getProgress() / seekBar.getMax();
        // The seek runs before progress updates resume.
        controller.controlWrapper.seekTo((int)position);
        controller.tracking = false;
        controller.controlWrapper.startProgress();
        controller.controlWrapper.startFadeOut();
    }
}
