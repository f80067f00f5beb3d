/*
 * Schedules the control bar's auto-dismiss on the main thread: restartTimer cancels any pending
 * dismiss and posts a fresh one, so only one is ever queued. A second task hides the lock icon. It
 * acts only when the icon and lock-state provider are both set and the screen is locked.
 */
package com.github.tvbox.osc.player.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * 控制栏自动隐藏调度器。
 *
 * <p>锁屏状态下另有一个任务负责隐藏锁屏图标。</p>
 */
final class VodAutoDismissScheduler {

    public final int defaultDelayMs = 2000;

    public final Handler handler;
    public final Runnable dismissAction;
    public final Runnable hideLockIconTask;

    public final int delayMillis;
    public ImageView lockIcon;
    public LockStateProvider lockStateProvider;

    /**
     * 提供当前是否处于锁屏状态。
     */
    public interface LockStateProvider {
        boolean isLocked();
    }

    public VodAutoDismissScheduler(@NonNull Runnable dismissAction, int delayMillis) {
        // Bound to the main looper so both runnables run on the UI thread and may touch views.
        this.handler = new Handler(Looper.getMainLooper());
        this.hideLockIconTask = new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs rather than when it is posted, so unlocking before it
                // fires keeps the icon visible.
                if (VodAutoDismissScheduler.this.lockIcon != null
                        && VodAutoDismissScheduler.this.lockStateProvider != null
                        && VodAutoDismissScheduler.this.lockStateProvider.isLocked()) {
                    VodAutoDismissScheduler.this.lockIcon.setVisibility(View.GONE);
                }
            }
        };
        this.dismissAction = dismissAction;
        this.delayMillis = delayMillis;
    }

    /**
     * 重置一次超时计时。
     */
    public final void restartTimer() {
        // Removing first means repeated calls push the deadline back instead of stacking
        // dismissals.
        handler.removeCallbacks(dismissAction);
        handler.postDelayed(dismissAction, delayMillis);
    }
}
