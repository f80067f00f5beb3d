package events;

import android.app.usage.UsageEvents;

import com.github.tvbox.osc.guard.HomeGuardService;

import tasks.GuardDelayedTask;

/**
 * Hands the foreground usage event of one poll back to HomeGuardService on its main handler.
 */
public final class ScreenEventDelivery implements Runnable {

    public final GuardDelayedTask receiver;
    public final long startTime;
    public final long endTime;
    public final UsageEvents.Event event;

    public ScreenEventDelivery(GuardDelayedTask receiver, long startTime, long endTime, UsageEvents.Event event) {
        this.receiver = receiver;
        this.startTime = startTime;
        this.endTime = endTime;
        this.event = event;
    }

    @Override
    public void run() {
        HomeGuardService service = (HomeGuardService) receiver.service;
        service.usageQueryPending = false;
        // A service that was stopped meanwhile does not act on the answer.
        if (HomeGuardService.instance != service) return;
        service.handleUsageEvent(event, false);
        service.scheduleUsagePoll();
    }
}
