/*
 * Runs an auto-play countdown on the main thread for a PlaybackRetryTask: mode 0 is one tick, and
 * any other mode starts the countdown at 5.
 */
package app.util;

import com.github.tvbox.osc.App;

import app.ui.actions.PlaybackRetryTask;

public final class RetryRunnable implements Runnable {

    public final int mode;
    public final PlaybackRetryTask task;

    public RetryRunnable(PlaybackRetryTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        PlaybackRetryTask task = this.task;
        switch (mode) {
            case 0: {
                if (!task.released && task.started) {
                    // Each tick lowers countdown by one and reposts itself after 1000 ms. Starting
                    // from 5, it shows 4, 3, 2, 1, and the fifth tick reaches 0 and plays.
                    int remain = --task.countdown;
                    if (remain <= 0) {
                        task.started = false;
                        // Setting released before autoPlay makes any later tick or start request
                        // do nothing.
                        task.released = true;
                        App.cancelMainThread(task.timeoutTask);
                        task.autoPlay();
                    } else {
                        task.showCountdown(remain);
                        App.runOnMainThreadDelayed(this, 1000);
                    }
                }
                return;
            }
            default: {
                if (!task.released && !task.started && task.canAutoPlay()) {
                    task.started = true;
                    task.countdown = 5;
                    task.showCountdown(5);
                    App.runOnMainThreadDelayed(task.countdownTask, 1000);
                }
                return;
            }
        }
    }
}
