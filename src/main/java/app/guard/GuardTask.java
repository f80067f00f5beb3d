/*
 * Runs one of several home-guard jobs on the service's main handler, and `kind` picks which one.
 * Some jobs only refresh state and reschedule polling. Other jobs call `checkHomeTakeover` with
 * different flags, or only act in the first three minutes after boot. `kind` 1 is different: it
 * uses usage stats to spot the stock home when no window event arrived, and then brings the app's
 * own home back. Jobs share state through fields of the `HomeGuardService` instance and its static
 * flags `recentWindowChange` and `deafRetried`.
 */
package app.guard;

import android.app.usage.UsageEvents;
import android.os.Handler;
import android.os.SystemClock;

import com.github.tvbox.osc.guard.HomeGuardService;

import app.util.LauncherUtils;

/**
 * Runnables posted by HomeGuardService, selected by kind.
 */
public final class GuardTask implements Runnable {

    /**
     * Values 0 to 5 each have their own branch in `run`, and any other value falls to the default
     * branch.
     */
    public final int kind;
    public final HomeGuardService service;

    public GuardTask(HomeGuardService service, int kind) { this.kind = kind; this.service = service; }

    @Override
    public final void run() {
         switch (kind) {
            case 0: {
                HomeGuardService s = HomeGuardService.instance;
                HomeGuardService g = service;
                if (HomeGuardHelper.isEnabled(g)) {
                    g.refreshStockHomes();
                    g.scheduleUsagePoll();
                    g.updateKeyFilter();
                }
                break;
            }
            case 1: {
                HomeGuardService g = service;
                // Nothing is done while the screen is off, while the guard is disabled, or while
                // the stock home is still allowed.
                if (g.screenOff || !HomeGuardHelper.isEnabled(g)
                        || HomeGuardHelper.isStockAllowed(g)) {
                    break;
                }
                // The takeover is dropped if any window event arrived since it was armed, because
                // the counter no longer matches its snapshot. It is also dropped if this app is
                // already the default home.
                if (g.windowEventsAtTakeover != g.windowEvents
                        || LauncherUtils.isOwnAppDefaultHome(g)) break;
                UsageEvents.Event latest = g.queryForegroundEvent();
                if (latest == null || !g.isStockHome(latest.getPackageName(),
                        latest.getClassName())) {
                    // Keep polling for a short while after usage stats showed the stock home.
                    if (HomeGuardService.recentWindowChange
                            && SystemClock.uptimeMillis() < g.takeoverDeadline) {
                        // Retries every 150 ms until takeoverDeadline passes.
                        g.mainHandler.postDelayed(g.takeoverRunnable, 150L);
                    }
                    break;
                }
                // Setting this static flag lets later runs of this branch keep re-posting
                // themselves while `takeoverDeadline` lasts.
                HomeGuardService.recentWindowChange = true;
                g.log("Home had no window event; usage stats show the stock home");
                g.returnToAppHome(false);
                // Request a single accessibility rebind, only with WRITE_SECURE_SETTINGS.
                if (!HomeGuardService.deafRetried && HomeGuardHelper.hasSecureSettingsPermission(g)) {
                    HomeGuardService.deafRetried = true;
                    HomeGuardHelper.requestAccessibilityRebind(g);
                }
                break;
            }
            case 2: {
                HomeGuardService s = HomeGuardService.instance;
                service.checkHomeTakeover(true, false);
                break;
            }
            case 3: {
                HomeGuardService s = HomeGuardService.instance;
                service.checkHomeTakeover(true, true);
                break;
            }
            case 4: {
                HomeGuardService s = HomeGuardService.instance;
                service.checkHomeTakeover(false, false);
                break;
            }
            case 5: {
                HomeGuardService s = HomeGuardService.instance;
                HomeGuardService g = service;
                // `elapsedRealtime` counts from boot, including deep sleep, so this branch acts
                // only in the first 180000 ms (three minutes) after boot.
                if (SystemClock.elapsedRealtime() < 180000L) {
                    g.refreshStockHomes();
                    g.checkHomeTakeover(true, false);
                }
                break;
            }
            default: {
                HomeGuardService s = HomeGuardService.instance;
                HomeGuardService g = service;
                if (HomeGuardHelper.isEnabled(g)) {
                    g.refreshStockHomes();
                    g.scheduleUsagePoll();
                    g.scheduleHomeCheck(true);
                    Handler h = g.mainHandler;
                    // Pending warmups are removed first so that repeated runs don't stack them.
                    // Then, only within three minutes of boot, two warmups are queued at 30 s and
                    // 45 s.
                    h.removeCallbacks(g.warmupRunnable);
                    if (SystemClock.elapsedRealtime() < 180000L) {
                        h.postDelayed(g.warmupRunnable, 30000L);
                        h.postDelayed(g.warmupRunnable, 45000L);
                    }
                }
                break;
            }
        }
    }
}
