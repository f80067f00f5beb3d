/*
 * Reads the service's latest foreground usage event and posts a `ScreenEventDelivery` to the
 * service's main handler. The delivery carries that event, the receiver task and the
 * `startTime`/`endTime` window.
 */
package app.guard;

import tasks.GuardDelayedTask;

import events.ScreenEventDelivery;

import android.app.usage.UsageEvents;

import com.github.tvbox.osc.guard.HomeGuardService;

/** Reads the foreground usage event, then delivers it on the main handler. */
public final class ScreenEventTask implements Runnable {

    public final GuardDelayedTask receiver;
    public final long startTime;
    public final long endTime;

    public ScreenEventTask(GuardDelayedTask receiver, long startTime, long endTime) {
        this.receiver = receiver;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        HomeGuardService current = HomeGuardService.instance;
        HomeGuardService service = (HomeGuardService) receiver.service;
        // The event may be null, and it is passed on unchanged, so the delivery must handle that
        // case.
        UsageEvents.Event event = service.queryForegroundEvent();
        service.mainHandler.post(
                new ScreenEventDelivery(receiver, startTime, endTime, event));
    }
}
