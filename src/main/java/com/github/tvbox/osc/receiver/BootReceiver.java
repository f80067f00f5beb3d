/*
 * Starts the app after the device boots while this receiver's component is enabled, and records
 * each attempt in the "boot_start" preferences. onReceive accepts the boot-completed action and
 * two quick-boot actions, keeps the broadcast alive with goAsync and passes the work to
 * bootExecutor. There, launchAfterBoot checks that the user is unlocked, stores the action and
 * timestamps, hands off to a running HomeGuardService, skips when the app is already active, and
 * otherwise starts the home intent. getBootStatus reads the same keys back as JSON.
 */
package com.github.tvbox.osc.receiver;

import executor.TaskDispatcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.guard.HomeGuardService;

import app.guard.HomeGuardHelper;
import app.guard.GuardTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StartupProbe;
import app.util.LauncherUtils;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Shared by all receiver instances so boot work runs off the main thread.
     */
    public static final TaskDispatcher bootExecutor = new TaskDispatcher(4);

    /**
     * Missing keys report -1 for times, an empty action and "no_broadcast_recorded" as the
     * outcome, so a device that never got the broadcast still yields a full object.
     */
    public static JSONObject getBootStatus(Context context) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences("boot_start", Context.MODE_PRIVATE);
        return new JSONObject()
                .put("enabled", isBootEnabled(context))
                .put("last_action", prefs.getString("action", ""))
                .put("received_elapsed_ms", prefs.getLong("received_elapsed", -1L))
                .put("received_time_ms", prefs.getLong("received_time", -1L))
                .put("outcome", prefs.getString("outcome", "no_broadcast_recorded"))
                .put("home_resumed_elapsed_ms", prefs.getLong("home_resumed_elapsed", -1L))
                .put("home_resumed_time_ms", prefs.getLong("home_resumed_time", -1L));
    }

    /**
     * The default state (as declared in the manifest) and the explicitly enabled state both count
     * as on; only a disabled state turns boot start off.
     */
    public static boolean isBootEnabled(Context context) {
        int setting = context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, BootReceiver.class));
        return setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /** The boot start setting: the receiver component is not switched off. */
    public static boolean isBootStartEnabled(Context context) {
        return isBootEnabled(context);
    }

    /** A boot action, off the main thread: the app starts when the setting is on. */
    public static void handleAction(Context context, String action) {
        launchAfterBoot(context, action);
    }

    /**
     * apply() writes asynchronously, so the outcome may not be on disk yet when this returns.
     */
    public static void recordOutcome(SharedPreferences prefs, String outcome) {
        prefs.edit().putString("outcome", outcome).apply();
        HomeGuardHelper.recordEvent("Boot startup: " + outcome);
    }

    public static void launchAfterBoot(Context context, String action) {
        // Checked again because handleAction is public and can run without onReceive.
        if (!isBootEnabled(context)) return;
        // No boot_start keys are written in this case, so getBootStatus keeps showing the previous
        // attempt.
        if (!HomeGuardHelper.isUserUnlocked(context)) {
            StartupProbe.appendStartupRecord(context, "boot_skipped_locked", null, null);
            return;
        }
        final SharedPreferences sp = context.getSharedPreferences("boot_start", Context.MODE_PRIVATE);
        // Saved before any launch decision, so the status still shows the broadcast if a later
        // step throws.
        sp.edit()
                .putString("action", action)
                .putLong("received_elapsed", SystemClock.elapsedRealtime())
                .putLong("received_time", System.currentTimeMillis())
                .apply();
        try {
            HomeGuardHelper.restoreAccessibility(context);
            if (HomeGuardHelper.isEnabled(context)) {
                // A live guard service takes over: a task is posted to its main handler and no
                // activity is started here.
                HomeGuardService guard = HomeGuardService.instance;
                if (guard != null) {
                    guard.mainHandler.post(new GuardTask(guard, 6));
                    recordOutcome(sp, "guard_check_scheduled");
                    return;
                }
            }
            // Avoids starting a second launch when an activity is current or the app is in the
            // foreground.
            if (App.instance.currentActivity != null || App.isForeground()) {
                recordOutcome(sp, "app_already_active");
                return;
            }
            Intent launchIntent = LauncherUtils.buildHomeIntent(context);
            if (launchIntent == null) {
                recordOutcome(sp, "launcher_unavailable");
                return;
            }
            // Saved before startActivity, so an exception from it replaces this outcome with a
            // launch_failed one.
            recordOutcome(sp, "launch_requested");
            StartupProbe.appendStartupRecord(context, "boot_launch_requested", launchIntent, null);
            context.startActivity(launchIntent);
        } catch (RuntimeException e) {
            StartupProbe.appendStartupRecord(context, "boot_launch_failed", null, e);
            recordOutcome(sp, "launch_failed: " + e.getClass().getSimpleName());
            Log.e("BootReceiver", "Unable to start app after boot", e);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        StartupProbe.appendStartupRecord(context, "boot_receiver_received", intent, null);
        // The probe record is written before this check, so ignored and null broadcasts are still
        // logged.
        if (intent == null || !isBootEnabled(context)) {
            return;
        }
        String action = intent.getAction();
        // Any other action is ignored and no work is queued.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "android.intent.action.QUICKBOOT_POWERON".equals(action)
                || "com.htc.intent.action.QUICKBOOT_POWERON".equals(action)) {
            // goAsync keeps the broadcast active after onReceive returns, so the executor can
            // finish the work; it is released only when finish() is called.
            PendingResult pending = goAsync();
            bootExecutor.execute(() -> {
                // finish() runs even if handling throws.
                try {
                    handleAction(context, action);
                } finally {
                    pending.finish();
                }
            });
        }
    }
}
