/*
 * Handles the home guard's broadcasts in two forms chosen by `kind`. `kind` 0 only debounces
 * `idleRunnable`. Any other `kind` tracks the screen state: it cancels pending checks when the
 * screen goes off and restarts polling when it comes on. On a Home-key dialog close it forces the
 * app's own home back. Every broadcast of that second form ends by refreshing the service's key
 * filter.
 */
package app.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.github.tvbox.osc.guard.HomeGuardService;

/**
 * The two broadcast receivers of HomeGuardService, selected by kind.
 */
public final class ScreenReceiver extends BroadcastReceiver {

    public final int kind;
    public final HomeGuardService service;

    public ScreenReceiver(HomeGuardService service, int kind) { this.kind = kind; this.service = service; }

    @Override
    public final void onReceive(Context context, Intent intent) {
         switch (kind) {
            case 0: {
                HomeGuardService g = service;
                Handler h = g.mainHandler;
                // Removing the callback before posting it means a burst of broadcasts runs
                // `idleRunnable` only once, 1000 ms after the last broadcast.
                h.removeCallbacks(g.idleRunnable);
                h.postDelayed(g.idleRunnable, 1000L);
                break;
            }
            default: {
                HomeGuardService g = service;
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    g.screenOff = true;
                    Handler h = g.mainHandler;
                    // With the screen off, all pending usage, home, settle and takeover checks are
                    // dropped. `kind` 1 of `GuardTask` also checks `screenOff`.
                    h.removeCallbacks(g.usageCheckRunnable);
                    h.removeCallbacks(g.homeCheckRunnable);
                    h.removeCallbacks(g.homeCheckRunnableFast);
                    h.removeCallbacks(g.settleRunnable);
                    h.removeCallbacks(g.takeoverRunnable);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    g.screenOff = false;
                    // `lastSettleTime` uses `elapsedRealtime`, while the Home-key throttle below
                    // uses `uptimeMillis`.
                    g.lastSettleTime = SystemClock.elapsedRealtime();
                    g.scheduleHomeCheck(false);
                    g.scheduleUsagePoll();
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                        && "homekey".equals(intent.getStringExtra("reason"))
                        && SystemClock.uptimeMillis() - g.lastTakeoverCheck >= 1500L) {
                    g.scheduleHomeTakeover();
                    // The Home key ends any stock-home allowance.
                    HomeGuardHelper.setStockAllowedUntil(0L, g);
                    g.returnToAppHome(false);
                    Handler h = g.mainHandler;
                    h.removeCallbacks(g.settleRunnable);
                    // The settle run is restarted so that it fires 5500 ms after the latest Home
                    // press.
                    h.postDelayed(g.settleRunnable, 5500L);
                }
                HomeGuardService s = HomeGuardService.instance;
                // Runs for every broadcast of this kind, including actions that matched no branch
                // above.
                g.updateKeyFilter();
                break;
            }
        }
    }
}
