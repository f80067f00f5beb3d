package com.github.tvbox.osc.player.controller;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the settings row keep the controls up: each one restarts the auto-hide timer. The
 * touch itself goes on to the buttons.
 */
final class VodTouchListener implements View.OnTouchListener {
    public final VodController owner;

    public VodTouchListener(VodController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.autoDismissScheduler != null) owner.autoDismissScheduler.restartTimer();
        return false;
    }
}
