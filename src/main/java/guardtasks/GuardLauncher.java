package guardtasks;

import android.content.Context;

import app.guard.HomeGuardHelper;

/** Puts the opted-in home guard back after a boot, unlock or update broadcast. */
public final class GuardLauncher {
    private GuardLauncher() {
    }

    /** With the guard enabled, its accessibility service and notification listener are restored. */
    public static void start(Context context) {
        if (!HomeGuardHelper.isEnabled(context)) return;
        HomeGuardHelper.restoreAccessibility(context);
        HomeGuardHelper.requestListenerRebind(context);
    }
}
