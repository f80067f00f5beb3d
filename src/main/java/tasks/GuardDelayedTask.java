package tasks;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.ui.dialog.EpisodeDialog;

import app.guard.ScreenEventTask;

/**
 * A task HomeGuardService posts on its handler. Kind 21: the usage-stats poll, whose query runs
 * in the background (ScreenEventTask) and whose answer comes back on the main handler.
 * Kind 20: EpisodeDialog's scroll retry.
 */
public final class GuardDelayedTask implements Runnable {

    public final int kind;
    public final Object service;

    public GuardDelayedTask(int kind, Object service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        if (kind == 20) {
            ((EpisodeDialog) service).retryScroll();
            return;
        }
        HomeGuardService guard = (HomeGuardService) service;
        // One query at a time; the delivery schedules the next poll.
        if (guard.usageQueryPending) return;
        guard.usageQueryPending = true;
        guard.usageQueries++;
        long now = System.currentTimeMillis();
        App.execute(new ScreenEventTask(this, now - 60000L, now));
    }
}
