/*
 * Root-view touch listener that, while the owner is locked, consumes every touch and on each
 * finger-up shows the lock icon and restarts its hide countdown. It points the owner's scheduler
 * at the lock icon and a fresh holder. It then removes any pending hide task before posting it
 * again with defaultDelayMs, so repeated taps push the hide back instead of stacking. When
 * unlocked it returns false and the touch passes on.
 */
package com.github.tvbox.osc.player.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class VodController$2 implements View.OnTouchListener {
    public final VodController owner;

    public VodController$2(VodController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        VodController owner = this.owner;
        if (owner.locked && event.getAction() == MotionEvent.ACTION_UP) {
            owner.lockIcon.setVisibility(View.VISIBLE);
            VodAutoDismissScheduler autoDismissScheduler = owner.autoDismissScheduler;
            ImageView lockIcon = owner.lockIcon;
            ControllerHolder lockStateProvider = new ControllerHolder(6, this);
            autoDismissScheduler.lockIcon = lockIcon;
            autoDismissScheduler.lockStateProvider = lockStateProvider;
            autoDismissScheduler.handler.removeCallbacks(autoDismissScheduler.hideLockIconTask);
            autoDismissScheduler.handler.postDelayed(autoDismissScheduler.hideLockIconTask, autoDismissScheduler.defaultDelayMs);
        }
        return owner.locked;
    }
}
