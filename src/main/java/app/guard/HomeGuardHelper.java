package app.guard;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.guard.GuardAccountService;
import com.github.tvbox.osc.guard.GuardRevivalListener;
import com.github.tvbox.osc.guard.GuardSyncService;
import com.github.tvbox.osc.guard.HomeGuardReceiver;
import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.receiver.BootReceiver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.util.LauncherUtils;
import app.util.StartupProbe;
import tasks.RetryTask;
import executor.TaskDispatcher;

/**
 * Static guard state. Most of it is guarded by the HomeGuardHelper.class lock, shared by the
 * synchronized static methods and the synchronized blocks.
 */
public abstract class HomeGuardHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The order matters. setGuardEnabled snapshots component states by index and restores them by
     * the same index.
     */
    public static final Class<?>[] guardComponents = {
            HomeGuardService.class,
            GuardRevivalListener.class,
            HomeGuardReceiver.class,
            GuardSyncService.class
    };
    public static final TaskDispatcher worker = new TaskDispatcher(2);
    /**
     * At most 100 entries, each cut to 512 characters. Only touched under the class lock.
     */
    public static final ArrayDeque<String> eventLog = new ArrayDeque<>();
    public static int rebindAttempts;
    public static boolean accessibilityRebinding;
    public static boolean rescanScheduled;
    public static volatile boolean serviceScanRequested;
    public static boolean startupScheduled;

    public static SharedPreferences getPrefs(Context c) {
        return c.getSharedPreferences("home_guard", Context.MODE_PRIVATE);
    }

    /**
     * Reads false while the user is locked, because the preferences are only read after unlock.
     */
    public static boolean isEnabled(Context context) {
        return isUserUnlocked(context)
                && getPrefs(context).getBoolean("enabled", false);
    }

    public static boolean isKeepAdbEnabled(Context context) {
        return isUserUnlocked(context)
                && getPrefs(context).getBoolean("keep_adb", false);
    }

    public static boolean hasSecureSettingsPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before API 24 there is no locked state, so the user counts as unlocked.
     */
    public static boolean isUserUnlocked(Context context) {
        return Build.VERSION.SDK_INT < 24
                || context.getSystemService(UserManager.class).isUserUnlocked();
    }

    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return containsComponent(enabled, getServiceComponent(context));
    }

    /**
     * Three results: TRUE when the system lists our service, FALSE when it is definitely absent,
     * and null when this cannot be told (no manager, no list, or a runtime error).
     */
    public static Boolean isAccessibilityServiceInstalled(Context context) {
        try {
            AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
            if (manager == null) return null;
            List<AccessibilityServiceInfo> installed = manager.getInstalledAccessibilityServiceList();
            if (installed == null) return null;
            ComponentName guard = getServiceComponent(context);
            for (AccessibilityServiceInfo info : installed) {
                if (info.getResolveInfo() == null
                        || info.getResolveInfo().serviceInfo == null) continue;
                ServiceInfo serviceInfo = info.getResolveInfo().serviceInfo;
                if (guard.equals(new ComponentName(serviceInfo.packageName, serviceInfo.name))) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        } catch (RuntimeException error) {
            Log.w("TvHomeGuard", "Could not read installed accessibility services", error);
            return null;
        }
    }

    /**
     * Runs only on a definite FALSE, and at most once until serviceScanRequested is cleared when
     * the guard is enabled.
     */
    public static void requestPackageRescan(Context context) {
        if (serviceScanRequested
                || HomeGuardService.isActive()
                || !Boolean.FALSE.equals(isAccessibilityServiceInstalled(context))) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int current = packageManager.getApplicationEnabledSetting(packageName);
            // Package states other than default or enabled are left alone.
            if (current != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    && current != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return;
            }
            // Briefly flipping the package state makes the system rescan its services.
            int changed = current == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
            try {
                packageManager.setApplicationEnabledSetting(packageName, changed,
                        PackageManager.DONT_KILL_APP);
            } finally {
                // The finally block puts the original state back even when the first change
                // throws. The flag is set only after both writes succeed.
                packageManager.setApplicationEnabledSetting(packageName, current,
                        PackageManager.DONT_KILL_APP);
            }
            serviceScanRequested = true;
            recordEvent("Requested whole-package service rescan; guard missing from AccessibilityManager");
        } catch (RuntimeException error) {
            recordEvent("Service rescan failed: " + error);
        }
    }

    public static ComponentName getServiceComponent(Context context) {
        return new ComponentName(context, HomeGuardService.class);
    }

    public static boolean isNotificationAccessGranted(Context context) {
        // On API 27 and later, ask NotificationManager. Older versions, or a failed call, fall
        // back to parsing the secure setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            try {
                return context.getSystemService(NotificationManager.class)
                        .isNotificationListenerAccessGranted(getListenerComponent(context));
            } catch (RuntimeException error) {
                Log.w("TvHomeGuard", "Could not read notification approval; checking legacy setting", error);
            }
        }
        String enabled = Settings.Secure.getString(
                context.getContentResolver(), "enabled_notification_listeners");
        return containsComponent(enabled, getListenerComponent(context));
    }

    public static ComponentName getListenerComponent(Context context) {
        return new ComponentName(context, GuardRevivalListener.class);
    }

    public static void requestListenerRebind(Context context) {
        // requestRebind exists from API 24. The rebind is skipped when access is not granted or
        // the listener is already connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isEnabled(context)
                && isNotificationAccessGranted(context)
                && !GuardRevivalListener.connected) {
            try {
                NotificationListenerService.requestRebind(getListenerComponent(context));
            } catch (RuntimeException error) {
                Log.w("TvHomeGuard", "Recovery listener rebind was denied", error);
            }
        }
    }

    /**
     * Order: snapshot the component states, commit the preference, then apply changes. A failed
     * commit returns before anything else changes.
     */
    public static synchronized boolean setGuardEnabled(Context context, boolean enabled) {
        if (!isUserUnlocked(context)) return false;
        PackageManager packageManager = context.getPackageManager();
        boolean wasEnabled = isEnabled(context);
        ArrayList<Integer> previousComponentStates = new ArrayList<>();
        for (Class<?> component : guardComponents) {
            previousComponentStates.add(packageManager.getComponentEnabledSetting(
                    new ComponentName(context, component)));
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                        "home_guard",
                        Context.MODE_PRIVATE)
                .edit()
                .putBoolean("enabled", enabled);
        // home_before_stop is kept only when enabling a guard that was already enabled.
        if (!enabled || !wasEnabled) {
            editor.putBoolean("home_before_stop", false);
        }
        if (!editor.commit()) return false;
        try {
            for (Class<?> component : guardComponents) {
                setComponentEnabled(context, component, enabled);
            }
            if (enabled) {
                rebindAttempts = 0;
                serviceScanRequested = false;
                if (hasSecureSettingsPermission(context)) {
                    setComponentEnabled(context, GuardAccountService.class, true);
                }
                restoreAccessibility(context);
                requestListenerRebind(context);
                // Set here and not cleared in this class, so the startup task is posted at most
                // once per process.
                if (!startupScheduled) {
                    startupScheduled = true;
                    mainHandler.postDelayed(new RetryTask(context, 7), 1500);
                }
            } else {
                accessibilityRebinding = false;
                // Stops the running service's posted work before disableSelf. instance is cleared
                // only if it still refers to the same object, so a newer instance is not dropped.
                if (HomeGuardService.instance != null) {
                    HomeGuardService running = HomeGuardService.instance;
                    running.mainHandler.removeCallbacksAndMessages(null);
                    running.homeKeyDown = false;
                    if (Build.VERSION.SDK_INT >= 24) {
                        running.disableSelf();
                    }
                    if (HomeGuardService.instance == running) {
                        HomeGuardService.instance = null;
                    }
                }
                GuardRevivalListener.stopRecovery();
                if (hasSecureSettingsPermission(context)) {
                    Settings.Secure.putString(context.getContentResolver(),
                            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                            removeComponent(Settings.Secure.getString(context.getContentResolver(),
                                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), getServiceComponent(context)));
                }
            }
            App.execute(new RetryTask(context, 8));
            return true;
        } catch (RuntimeException error) {
            // Rollback restores the preference and every component state from the snapshot. Each
            // component is restored independently, so one failure does not stop the rest.
            context.getSharedPreferences("home_guard", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("enabled", wasEnabled)
                    .commit();
            for (int i = 0; i < guardComponents.length; i++) {
                try {
                    packageManager.setComponentEnabledSetting(
                            new ComponentName(context, guardComponents[i]),
                            previousComponentStates.get(i),
                            PackageManager.DONT_KILL_APP);
                } catch (RuntimeException restoreError) {
                    Log.w("TvHomeGuard", "Could not restore guard component", restoreError);
                }
            }
            Log.e("TvHomeGuard", "Could not change Home Guard", error);
            return false;
        }
    }

    /**
     * Turning keep_adb off does not disable ADB; preserveAdbSetting only ever switches ADB on.
     */
    public static void setKeepAdb(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("keep_adb", enabled).commit();
        preserveAdbSetting(context);
    }

    public static void preserveAdbSetting(Context context) {
        if (isEnabled(context) && isKeepAdbEnabled(context)
                && hasSecureSettingsPermission(context)) {
            try {
                if (Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.ADB_ENABLED, 0) == 0) {
                    Settings.Global.putInt(context.getContentResolver(),
                            Settings.Global.ADB_ENABLED, 1);
                }
            } catch (RuntimeException error) {
                Log.w("TvHomeGuard", "Could not preserve opted-in ADB setting", error);
            }
        }
    }

    public static boolean isOtherHomeActivity(Context context, String packageName) {
        if (!isEnabled(context) || !HomeGuardService.isActive()) return false;
        try {
            ResolveInfo bestHome = context.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                            .addCategory(Intent.CATEGORY_DEFAULT),
                    PackageManager.MATCH_DEFAULT_ONLY);
            // True only for the resolved default home of another package, and only while the guard
            // is enabled and its service is active.
            return bestHome != null && bestHome.activityInfo != null
                    && packageName.equals(bestHome.activityInfo.packageName)
                    && !context.getPackageName().equals(packageName);
        } catch (RuntimeException error) {
            return false;
        }
    }

    /**
     * When the user has not chosen, the default follows whether the device reports HDMI-CEC.
     */
    public static boolean isCecCompatibilityEnabled(Context context) {
        return isUserUnlocked(context)
                && getPrefs(context).getBoolean(
                "cec_compatibility",
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_HDMI_CEC));
    }

    /**
     * Opens a one-hour window: 60 * 60 * 1000 = 3,600,000 ms from now. Returns the previous
     * deadline so the caller can put it back with setStockAllowedUntil.
     */
    public static long grantStockAllowance(Context context) {
        long previous = getPrefs(context).getLong("allow_stock_until", 0);
        context.getSharedPreferences("home_guard", Context.MODE_PRIVATE).edit()
                .putLong("allow_stock_until", System.currentTimeMillis() + 60 * 60 * 1000)
                .commit();
        if (HomeGuardService.instance != null) {
            HomeGuardService.instance.updateKeyFilter();
        }
        return previous;
    }

    public static void setStockAllowedUntil(long previous, Context context) {
        getPrefs(context).edit().putLong("allow_stock_until", previous).commit();
    }

    /**
     * Also rejects deadlines more than an hour ahead. For example, if the clock moves back two
     * hours after a grant, 3 h > 1 h and the window is refused.
     */
    public static boolean isStockAllowed(Context context) {
        long until = getPrefs(context).getLong("allow_stock_until", 0);
        return until > System.currentTimeMillis()
                && until - System.currentTimeMillis() <= 60 * 60 * 1000;
    }

    /**
     * accessibilityRebinding blocks overlapping rebinds until it is cleared. rebindAttempts counts
     * every call that passes the checks, including ones that fall back to a restore.
     */
    public static void requestAccessibilityRebind(Context context) {
        synchronized (HomeGuardHelper.class) {
            if (!isEnabled(context)
                    || !hasSecureSettingsPermission(context)
                    || accessibilityRebinding) return;
            rebindAttempts++;
            try {
                String enabled = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                // When the service is not listed, removing it cannot trigger a rebind, so restore
                // it instead.
                if (!containsComponent(enabled, getServiceComponent(context))) {
                    restoreAccessibility(context);
                    return;
                }
                accessibilityRebinding = true;
                Settings.Secure.putString(context.getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                        removeComponent(enabled, getServiceComponent(context)));
                mainHandler.postDelayed(new RetryTask(context, 9), 1500);
                recordEvent("Requested rebind of our accessibility service");
            } catch (RuntimeException error) {
                accessibilityRebinding = false;
                Log.w("TvHomeGuard", "Guard rebind was denied", error);
            }
        }
    }

    /**
     * Returns true only when the service had to be added to the enabled list. Components are
     * enabled first, so the service can be resolved before the rescan check and the settings
     * write.
     */
    public static boolean restoreAccessibility(Context context) {
        synchronized (HomeGuardHelper.class) {
            if (!isEnabled(context) || !hasSecureSettingsPermission(context)) return false;
            try {
                for (Class<?> component : guardComponents) {
                    setComponentEnabled(context, component, true);
                }
                setComponentEnabled(context, GuardAccountService.class, true);
                requestPackageRescan(context);
                String enabled = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                boolean changed = !containsComponent(enabled, getServiceComponent(context));
                if (changed) {
                    String component = getServiceComponent(context).flattenToString();
                    // Entries are ':'-separated. An empty or null list becomes just our component.
                    Settings.Secure.putString(context.getContentResolver(),
                            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                            TextUtils.isEmpty(enabled) ? component : enabled + ":" + component);
                    recordEvent("Restored opted-in accessibility service");
                }
                // The master accessibility switch must be 1 for listed services to run.
                if (Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
                    Settings.Secure.putInt(context.getContentResolver(),
                            Settings.Secure.ACCESSIBILITY_ENABLED, 1);
                }
                preserveAdbSetting(context);
                // At most one follow-up is pending at a time, and none are posted after two rebind
                // attempts.
                if (!rescanScheduled && rebindAttempts < 2) {
                    rescanScheduled = true;
                    mainHandler.postDelayed(new RetryTask(context, 10), 5000);
                }
                return changed;
            } catch (RuntimeException error) {
                Log.w("TvHomeGuard", "Accessibility restore was denied", error);
                return false;
            }
        }
    }

    public static String getStatusText(Context context) {
        // The own-default-home message takes precedence over every guard state.
        if (LauncherUtils.isOwnAppDefaultHome(context)) {
            return context.getString(R.string.home_guard_own_home_needed);
        }
        if (isEnabled(context) && HomeGuardService.isActive()) {
            return context.getString(R.string.home_guard_active);
        }
        return isEnabled(context)
                ? context.getString(R.string.home_guard_opted_in)
                : context.getString(R.string.home_guard_inactive);
    }

    public static boolean hasUsageStatsAccess(Context context) {
        try {
            // Only MODE_ALLOWED counts. Default or other modes read as no access.
            return context.getSystemService(AppOpsManager.class).checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (RuntimeException error) {
            return false;
        }
    }

    public static String buildDiagnosticReport(Context context) {
        StringBuilder report = new StringBuilder();
        report.append("TV Home Guard\n");
        report.append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" / Android ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        report.append("Firmware: ").append(Build.FINGERPRINT).append('\n');
        report.append("Device: ").append(Build.DEVICE)
                .append(" / Product: ").append(Build.PRODUCT)
                .append(" / Board: ").append(Build.BOARD)
                .append(" / Hardware: ").append(Build.HARDWARE).append('\n');
        // When locked, the report stops after the device lines and does not read preferences.
        if (!isUserUnlocked(context)) {
            report.append("User locked; waiting for unlock").append('\n');
            return report.toString();
        }
        try {
            JSONObject status = buildStatusJson(context);
            report.append(status.toString(2)).append('\n');
        } catch (Exception error) {
            report.append("Diagnostics unavailable: ")
                    .append(error.getClass().getSimpleName()).append('\n');
        }
        synchronized (HomeGuardHelper.class) {
            // Read under the same lock recordEvent holds while it changes the deque.
            for (String event : eventLog) {
                report.append(event).append('\n');
            }
        }
        report.append('\n').append("Persistent startup evidence (JSONL; bounded history):")
                .append('\n');
        report.append(StartupProbe.readStartupLog(context));
        return report.toString();
    }

    /**
     * Best effort. An exception stops filling, but the keys already added are kept.
     */
    public static JSONObject buildStatusJson(Context context) {
        JSONObject status = new JSONObject();
        try {
            status.put("startup_probe", StartupProbe.collectStartupReport(context));
            status.put("enabled", isEnabled(context));
            status.put("boot", BootReceiver.getBootStatus(context));
            status.put("running", HomeGuardService.isActive());
            status.put("accessibility", isAccessibilityEnabled(context));
            Boolean installed = isAccessibilityServiceInstalled(context);
            // An unknown install state becomes JSON null rather than false.
            status.put("accessibility_installed", installed == null ? JSONObject.NULL : installed);
            status.put("service_scan_requested", serviceScanRequested);
            status.put("low_ram", context.getSystemService(ActivityManager.class).isLowRamDevice());
            status.put("notifications", isNotificationAccessGranted(context));
            status.put("notification_bound", GuardRevivalListener.connected);
            status.put("secure_settings", hasSecureSettingsPermission(context));
            status.put("usage", hasUsageStatsAccess(context));
            status.put("overlay", Settings.canDrawOverlays(context));
            status.put("keep_adb", isKeepAdbEnabled(context));
            status.put("sync_account", getPrefs(context).getBoolean("sync_account", false));
            status.put("default_home", LauncherUtils.isOwnAppDefaultHome(context));
            status.put("cec_compatibility", isCecCompatibilityEnabled(context));
            // Android user id: uid / 100000. For example, uid 1010123 gives user 10.
            status.put("user", android.os.Process.myUid() / 100000);
            status.put("guard", HomeGuardService.debugSnapshot());
            JSONObject recovery = new JSONObject();
            GuardRevivalListener listener = GuardRevivalListener.instance;
            if (listener != null) {
                recovery.put("checking", listener.checking);
                recovery.put("attempts", listener.attempts);
                recovery.put("outcome", listener.outcome);
            }
            status.put("recovery", recovery);
            status.put("sync_recovery", GuardSyncService.debugSnapshot());
            if (Build.VERSION.SDK_INT >= 33) {
                status.put("package_source",
                        context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getPackageSource());
            }
        } catch (Exception error) {
            Log.w("TvHomeGuard", "Could not read guard status", error);
        }
        return status;
    }

    public static synchronized void recordEvent(String event) {
        Log.i("TvHomeGuard", event);
        if (eventLog.size() >= 100) eventLog.removeFirst();
        // Prefixed with milliseconds since boot, for example "t+123456 ...".
        eventLog.addLast("t+" + SystemClock.elapsedRealtime() + " "
                + event.substring(0, Math.min(512, event.length())));
    }

    /**
     * Writes only when the state differs, so unchanged components cause no package change. It
     * never sets the DEFAULT state.
     */
    public static void setComponentEnabled(Context context, Class<?> component, boolean enabled) {
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        ComponentName componentName = new ComponentName(context, component);
        if (context.getPackageManager().getComponentEnabledSetting(componentName) != state) {
            context.getPackageManager().setComponentEnabledSetting(componentName, state,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Null gives false. Entries that do not parse as a component never match.
     */
    public static boolean containsComponent(String flattened, ComponentName target) {
        if (flattened == null) return false;
        for (String value : flattened.split(":")) {
            if (target.equals(ComponentName.unflattenFromString(value))) return true;
        }
        return false;
    }

    /**
     * Null gives "". split with -1 keeps empty entries, and every match is removed. For example,
     * removing X from "a/.X::b/.Y" gives ":b/.Y".
     */
    public static String removeComponent(String flattened, ComponentName target) {
        if (flattened == null) return "";
        ArrayList<String> components = new ArrayList<>();
        for (String value : flattened.split(":", -1)) {
            if (!target.equals(ComponentName.unflattenFromString(value))) {
                components.add(value);
            }
        }
        return TextUtils.join(":", components);
    }
}
