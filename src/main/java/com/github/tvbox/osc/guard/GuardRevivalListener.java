package com.github.tvbox.osc.guard;

import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;

import app.guard.HomeGuardHelper;

/**
 * Notification listener kept bound by the system; once bound it checks, on a widening schedule,
 * that the accessibility guard is bound too, and revives it while it is not.
 */
public class GuardRevivalListener extends NotificationListenerService {
    /** The waits before each check; a recovery gives up after the last. */
    public static final long[] retryDelays = {3000L, 5000L, 10000L, 20000L, 30000L, 60000L, 120000L};
    public static volatile boolean connected;
    public static volatile GuardRevivalListener instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable reviveTask = this::check;
    public boolean checking;
    public boolean scheduled;
    public boolean destroyed;
    public int attempts;
    public int retryIndex;
    public String outcome = "";

    public static void stopRecovery() {
        GuardRevivalListener listener = instance;
        if (listener != null) listener.cancelRecovery("guard disabled");
    }

    @Override
    public void onListenerConnected() {
        connected = true;
        instance = this;
        if (!HomeGuardHelper.isEnabled(this) || HomeGuardService.isActive()) {
            outcome = "not needed";
            return;
        }
        scheduled = true;
        checking = true;
        retryIndex = 0;
        handler.removeCallbacks(reviveTask);
        handler.postDelayed(reviveTask, retryDelays[0]);
    }

    @Override
    public void onListenerDisconnected() {
        connected = false;
        cancelRecovery("listener disconnected");
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        connected = false;
        cancelRecovery("listener destroyed");
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /** One recovery check: restore and rebind while the guard is enabled but unbound. */
    public void check() {
        if (destroyed || !scheduled) return;
        attempts++;
        if (HomeGuardHelper.isUserUnlocked(this)) {
            if (!HomeGuardHelper.isEnabled(this)) {
                cancelRecovery("guard disabled");
                return;
            }
            if (HomeGuardService.isActive()) {
                cancelRecovery("guard bound");
                return;
            }
            HomeGuardHelper.recordEvent("Recovery check " + (retryIndex + 1) + ": guard unbound");
            HomeGuardHelper.restoreAccessibility(this);
            HomeGuardHelper.requestAccessibilityRebind(this);
        }
        retryIndex++;
        if (retryIndex < retryDelays.length) {
            handler.postDelayed(reviveTask, retryDelays[retryIndex]);
        } else {
            cancelRecovery("retry window exhausted");
        }
    }

    public void cancelRecovery(String reason) {
        handler.removeCallbacks(reviveTask);
        if (scheduled) HomeGuardHelper.recordEvent("Recovery ended: " + reason);
        scheduled = false;
        checking = false;
        outcome = reason;
    }
}
