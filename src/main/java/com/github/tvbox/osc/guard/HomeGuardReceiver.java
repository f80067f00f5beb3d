package com.github.tvbox.osc.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.github.tvbox.osc.App;

import app.guard.GuardTask;
import app.guard.HomeGuardHelper;

/**
 * Boot, unlock and app-update broadcasts: the opted-in guard settings are put back, and after a
 * boot a bound guard checks the foreground at once.
 */
public class HomeGuardReceiver extends BroadcastReceiver {
    /** Broadcasts received since the process started. */
    public static int launchCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        launchCount++;
        Context app = context.getApplicationContext();
        PendingResult pending = goAsync();
        App.execute(() -> {
            try {
                if (!HomeGuardHelper.isEnabled(app)) return;
                HomeGuardHelper.restoreAccessibility(app);
                HomeGuardHelper.requestListenerRebind(app);
                HomeGuardService service = HomeGuardService.instance;
                if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && service != null) {
                    service.mainHandler.post(new GuardTask(service, 6));
                }
            } finally {
                if (pending != null) pending.finish();
            }
        });
    }
}
