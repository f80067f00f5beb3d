package tasks;

import android.content.Context;

import com.github.tvbox.osc.guard.GuardSyncService;
import com.github.tvbox.osc.guard.HomeGuardService;

import app.guard.HomeGuardHelper;

/**
 * Delayed guard repairs, by kind: 0 after boot, 5 a sync run's rebind, 7 the first start after
 * enabling, 8 the recovery account after a change, 9 the end of a rebind, 10 the check after a
 * restore.
 */
public final class RetryTask implements Runnable {

    public final Context context;
    public final int kind;

    public RetryTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                HomeGuardHelper.requestAccessibilityRebind(context);
                break;
            case 8:
                // Off the main thread: the account follows the enabled flag.
                GuardSyncService.updateAccount(context);
                break;
            case 9:
                // The service was taken out of the enabled list; putting it back makes the
                // system bind it again.
                synchronized (HomeGuardHelper.class) {
                    HomeGuardHelper.accessibilityRebinding = false;
                }
                HomeGuardHelper.restoreAccessibility(context);
                break;
            case 10:
                synchronized (HomeGuardHelper.class) {
                    HomeGuardHelper.rescanScheduled = false;
                }
                if (HomeGuardHelper.isEnabled(context) && !HomeGuardService.isActive()) {
                    HomeGuardHelper.requestAccessibilityRebind(context);
                }
                break;
            default:
                // 0 and 7: settings, listener and account are put in place.
                HomeGuardHelper.restoreAccessibility(context);
                HomeGuardHelper.requestListenerRebind(context);
                GuardSyncService.updateAccount(context);
                break;
        }
    }
}
