package com.github.tvbox.osc.util;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * The loading pulse of a skeleton row: its alpha swings between 1 and 0.4 until stop, which
 * restores full alpha.
 */
public final class SkeletonPulse {
    public ValueAnimator animator;
    public View target;

    public void start(View view) {
        stop();
        if (view == null) return;
        target = view;
        view.setVisibility(View.VISIBLE);
        animator = ValueAnimator.ofFloat(1f, 0.4f);
        animator.setDuration(700);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> view.setAlpha((Float) a.getAnimatedValue()));
        animator.start();
    }

    /** The skeleton row is hidden once its content is there (or failed). */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target != null) {
            target.setAlpha(1f);
            target.setVisibility(View.GONE);
            target = null;
        }
    }
}
