package app.guard;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.github.tvbox.osc.guard.GuardSyncService;
import com.github.tvbox.osc.guard.HomeGuardService;

import tasks.RetryTask;

/**
 * Sync adapter that reuses sync scheduling to re-apply the guard settings and ask for a delayed
 * rebind.
 */
public final class RecoverySyncAdapter extends AbstractThreadedSyncAdapter {
    public RecoverySyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
            SyncResult result) {
        // Only this account type and the "settings" authority are handled, and only while the
        // guard is enabled, which also requires an unlocked user.
        if (!"com.github.tvbox.osc.homeguard".equals(account.type) || !"settings".equals(authority)
                || !HomeGuardHelper.isEnabled(getContext())) {
            return;
        }

        Context appContext = getContext();
        // Settings are repaired before the active check, so they are restored even when the
        // service is already bound.
        boolean restored = HomeGuardHelper.restoreAccessibility(appContext);
        if (HomeGuardService.isActive()) return;

        // Without a restore, rebind requests are throttled to one per minute.
        synchronized (GuardSyncService.class) {
            // elapsedRealtime is monotonic, so wall-clock changes do not break the throttle. The
            // lock is on GuardSyncService.class because lastSyncTime belongs to it.
            long now = SystemClock.elapsedRealtime();
            if (restored || now - GuardSyncService.lastSyncTime >= 60000L) {
                GuardSyncService.lastSyncTime = now;
            } else {
                return;
            }
        }

        HomeGuardHelper.recordEvent(
                "Local sync recovery: guard enabled but unbound; requesting rebind");
        // Posted on the main looper rather than run on the sync thread.
        new Handler(Looper.getMainLooper()).postDelayed(
                new RetryTask(appContext, 5),
                5000L);
    }
}
