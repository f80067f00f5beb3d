package app.util;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import app.guard.HomeGuardHelper;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.receiver.BootReceiver;
import com.github.tvbox.osc.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helpers for finding, switching to and leaving home (launcher) activities, and for opening a
 * system settings page across several TV vendors' packages.
 */
public abstract class LauncherUtils {
    public static final ComponentName xgimiSettingComponent = new ComponentName("com.android.newsettings", "com.xgimi.newsettings.SettingService");
    public static final ComponentName konkaSettingComponent = new ComponentName("com.konka.tvsettings", "com.konka.service.SettingService");
    /**
     * These home activities are looked up by explicit component in case the home-intent queries
     * miss them. Entries whose package or activity is not installed are skipped.
     */
    public static final String[][] knownHomeEntries = {
            {"com.mitv.tvhome", "com.mitv.tvhome.MainActivity"},
            {"com.mitv.tvhome", "com.mitv.tvhome.MainActivityUserMode"},
            {"com.skyworth.panasonichome", "com.skyworth.panasonichome.MainActivity"},
            {"com.coocaa.aigc.home", "com.coocaa.aigc.home.home.rootpage.HomeActivity"},
            {"com.tianci.movieplatform", "com.coocaa.homepage.vast.HomePageActivity"},
            {"com.mylejia.launcher", "com.mylejia.launcher.activity.DesktopActivity"},
            {"com.jamdeo.tv.vod", "com.ju.main.launcher.LauncherActivity"},
            {"com.keylab.speech.view.vidaa", "com.ju.secondscreen.HomeActivity"},
    };


    /**
     * Adds info unless it is disabled, belongs to a disabled app, has negative priority, is a
     * FallbackHome, or belongs to this app. With requireAccessible it is also dropped when it
     * can't be started directly and HomeGuardHelper doesn't treat its package as another home.
     */
    public static void addHomeCandidate(Context context, ArrayList<ResolveInfo> candidates, ResolveInfo info, boolean requireAccessible) {
        ActivityInfo activity = info.activityInfo;
        if (activity == null || !activity.enabled || activity.applicationInfo != null && !activity.applicationInfo.enabled || info.priority < 0 || activity.name.endsWith(".FallbackHome") || context.getPackageName().equals(activity.packageName) || (requireAccessible && !isComponentAccessible(context, activity, activity.permission) && !HomeGuardHelper.isOtherHomeActivity(context, activity.packageName))) {
            return;
        }
        // Package plus class name is the key, so an activity found by several queries is kept
        // once, at its first position. Every stored entry passed the null check above, so
        // exist.activityInfo is non-null.
        for (ResolveInfo exist : candidates) {
            if (activity.packageName.equals(exist.activityInfo.packageName) && activity.name.equals(exist.activityInfo.name)) {
                return;
            }
        }
        candidates.add(info);
    }

    public static void refreshHomeStatus(TextView statusText) {
        // Counts as owned when this app is the default home, or when the guard is enabled and its
        // service is running. The text colour resource is chosen from that.
        boolean owned = isOwnAppDefaultHome(statusText.getContext()) || HomeGuardHelper.isEnabled(statusText.getContext()) && HomeGuardService.isActive();
        statusText.setText(HomeGuardHelper.getStatusText(statusText.getContext()));
        int color = androidx.core.content.ContextCompat.getColor(statusText.getContext(), owned ? 2131099872 : 2131100770);
        statusText.setTextColor(color);
    }

    public static boolean openHomeSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        try {
            activity.startActivity(intent.addFlags(268435456));
            return true;
        } catch (RuntimeException err) {
            android.util.Log.w("LauncherUtils", "System page unavailable: " + intent, err);
            return false;
        }
    }

    /**
     * Disables the boot receiver, clears this app's preferred-activity defaults, optionally opens
     * another home, then finishes every activity of the affinity. On a runtime failure it restores
     * the receiver state and re-enables the guard if it was on, then returns false.
     */
    public static boolean releaseHomeEntries(Activity activity, boolean openReplacementHome) {
        int previousState = 0;
        android.content.pm.PackageManager packageManager = activity.getPackageManager();
        ComponentName bootReceiver = new ComponentName(activity, BootReceiver.class);
        boolean guardEnabled = HomeGuardHelper.isEnabled(activity);
        boolean bootStateChanged = false;
        try {
            // Read before any change so a later failure can roll back to it. bootStateChanged
            // marks that a saved state exists.
            previousState = packageManager.getComponentEnabledSetting(bootReceiver);
            bootStateChanged = true;
            // A guard that won't stop aborts the release before the receiver or preferred
            // activities are touched.
            if (guardEnabled && !HomeGuardHelper.setGuardEnabled(activity, false)) {
                throw new IllegalStateException("Could not stop Home Guard");
            }
            activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, BootReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            // Drops any default-home choice pointing at this app, so the home key no longer
            // resolves here by preference.
            packageManager.clearPackagePreferredActivities(activity.getPackageName());
            if (openReplacementHome) {
                launchOtherHome(activity);
            }
            // Runs only after the replacement home launch was attempted, so the task is not closed
            // first.
            activity.finishAffinity();
            return true;
        } catch (RuntimeException err) {
            // Rollback covers only the receiver and the guard. Preferred activities that were
            // already cleared stay cleared.
            if (bootStateChanged) {
                try {
                    packageManager.setComponentEnabledSetting(bootReceiver, previousState, PackageManager.DONT_KILL_APP);
                } catch (RuntimeException rollbackErr) {
                    android.util.Log.e("LauncherUtils", "Unable to restore " + bootReceiver, rollbackErr);
                }
                if (guardEnabled) {
                    HomeGuardHelper.setGuardEnabled(activity, true);
                }
            }
            android.util.Log.e("LauncherUtils", "Unable to release app startup entries", err);
            return false;
        }
    }

    /**
     * Collects other apps' home activities from three sources, in this order: the standard home
     * intent, MAIN activities whose filter has a home-style category, then knownHomeEntries. A
     * query failure is logged and keeps whatever was found so far.
     */
    public static ArrayList<ResolveInfo> queryOtherHomeActivities(Context context, boolean requireAccessible) {
        PackageManager packageManager = context.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ArrayList<ResolveInfo> candidates = new ArrayList<>();
        try {
            for (ResolveInfo info : packageManager.queryIntentActivities(homeIntent, 0)) {
                addHomeCandidate(context, candidates, info, requireAccessible);
            }
            for (ResolveInfo info : packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN), PackageManager.GET_RESOLVED_FILTER)) {
                IntentFilter filter = info.filter;
                if (filter == null) continue;
                Iterator<String> categories = filter.categoriesIterator();
                while (categories != null && categories.hasNext()) {
                    String category = categories.next();
                    // Matches categories like "android.intent.category.HOME.X" or "FOO_HOME", but
                    // not CATEGORY_SECONDARY_HOME, which also ends in _HOME.
                    if (category.startsWith("android.intent.category.HOME.") || category.endsWith("_HOME") && !Intent.CATEGORY_SECONDARY_HOME.equals(category)) {
                        addHomeCandidate(context, candidates, info, requireAccessible);
                        break;
                    }
                }
            }
        } catch (RuntimeException err) {
            android.util.Log.w("LauncherUtils", "Unable to query home activities", err);
        }
        for (String[] item : knownHomeEntries) {
            ComponentName component = new ComponentName(item[0], item[1]);
            try {
                // A bare ResolveInfo has priority 0, so it passes the priority check in
                // addHomeCandidate.
                ResolveInfo info = new ResolveInfo();
                info.activityInfo = packageManager.getActivityInfo(component, 0);
                addHomeCandidate(context, candidates, info, requireAccessible);
            } catch (PackageManager.NameNotFoundException ignored) {
            } catch (RuntimeException err) {
                android.util.Log.w("LauncherUtils", "Unable to inspect home entry: " + component, err);
            }
        }
        android.util.Log.i("LauncherUtils", "Available other home activities: " + candidates);
        return candidates;
    }

    /**
     * Returns the intent for HomeActivity, or null when that activity or the whole app is disabled
     * or missing.
     */
    public static Intent buildHomeIntent(Context context) {
        Intent target = new Intent(context, HomeActivity.class).setAction(Intent.ACTION_MAIN);
        try {
            ActivityInfo activity = context.getPackageManager().getActivityInfo(target.getComponent(), 0);
            if (!activity.enabled || activity.applicationInfo != null && !activity.applicationInfo.enabled) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException err) {
            return null;
        }
        // Only on API 33+, when this app is the default home and package com.tianci.system is
        // installed. In that case the explicit class is replaced by a home intent limited to this
        // package.
        if (Build.VERSION.SDK_INT >= 33 && isOwnAppDefaultHome(context)) {
            try {
                context.getPackageManager().getPackageInfo("com.tianci.system", 0);
                target = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(context.getPackageName());
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * True only for an exported, enabled component of an enabled app, where this app holds the
     * required permission. A null or empty permission means none is required, and a null
     * applicationInfo counts as enabled.
     */
    public static boolean isComponentAccessible(Context context, ComponentInfo component, String permission) {
        return component.exported && component.enabled && (component.applicationInfo == null || component.applicationInfo.enabled) && (TextUtils.isEmpty(permission) || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isOwnAppDefaultHome(Context context) {
        // With no default chosen, the platform resolver activity is returned instead, and its
        // package is not this app's, so the result is false.
        ResolveInfo resolved = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT), PackageManager.MATCH_DEFAULT_ONLY);
        return resolved != null && resolved.activityInfo != null && context.getPackageName().equals(resolved.activityInfo.packageName);
    }

    /**
     * Grants a stock allowance first. Every early false return passes that value back to
     * setStockAllowedUntil. A failed releaseHomeEntries returns false without doing so.
     */
    public static boolean switchToOtherHome(Activity activity, ResolveInfo info, boolean closeTvBox) {
        long stockAllowance = HomeGuardHelper.grantStockAllowance(activity);
        if (info == null || info.activityInfo == null || activity.getPackageName().equals(info.activityInfo.packageName)) {
            HomeGuardHelper.setStockAllowedUntil(stockAllowance, activity);
            return false;
        }
        try {
            Intent target = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            android.util.Log.i("LauncherUtils", "Requesting another home: " + target);
            if (isComponentAccessible(activity, info.activityInfo, info.activityInfo.permission)) {
                activity.startActivity(target);
            } else {
                // Not startable directly: let the accessibility service press Home instead
                boolean handedOver = false;
                if (HomeGuardHelper.isOtherHomeActivity(activity, info.activityInfo.packageName)) {
                    HomeGuardService service = HomeGuardService.instance;
                    if (service != null) {
                        // Stamped with uptimeMillis, which doesn't jump with wall-clock changes,
                        // before the Home press is issued.
                        service.lastTakeoverCheck = SystemClock.uptimeMillis();
                        handedOver = service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                    }
                }
                if (!handedOver) {
                    HomeGuardHelper.setStockAllowedUntil(stockAllowance, activity);
                    return false;
                }
            }
            // Reached only after the other home was started or the Home press was handed to the
            // service.
            App.instance.stopServerTimer();
            // The other home is already launched here, so releaseHomeEntries is asked not to open
            // one.
            if (closeTvBox && !releaseHomeEntries(activity, false)) {
                return false;
            }
            return true;
        } catch (RuntimeException err) {
            HomeGuardHelper.setStockAllowedUntil(stockAllowance, activity);
            android.util.Log.e("LauncherUtils", "Unable to leave for another launcher: " + info, err);
            return false;
        }
    }

    /**
     * Vendor settings services are tried first, then each activity in list order. The first one
     * that starts wins.
     */
    public static boolean openSystemSettings(Activity activity) {
        Intent xgimiSetting = new Intent("com.xgimi.settings.SETTINGS").setComponent(xgimiSettingComponent).putExtra("data", "Settings://com.xgimi.misckey.main/mainPage").putExtra("packageName", "com.xgimi.misckey").putExtra("unlocked", false);
        if (startSettingsService(activity, xgimiSetting)) {
            return true;
        }
        if (startSettingsService(activity, new Intent("com.konka.settings.action.SETTING_MAIN_VIEW").setComponent(konkaSettingComponent))) {
            return true;
        }

        // List order is preference order. Only the vendor pages above ACTION_SETTINGS are
        // preferred over the generic settings screen.
        Intent[] settings = {
                new Intent("com.xiaomi.mitv.settings.SETTINGS").setClassName("com.xiaomi.mitv.settings", "com.xiaomi.mitv.settings.entry.MainActivity"),
                new Intent(Intent.ACTION_MAIN).setClassName("com.xiaomi.mitv.settings", "com.xiaomi.mitv.settings.SettingsActivity"),
                new Intent(Intent.ACTION_MAIN).setClassName("com.haier.tv.menusetting", "com.haier.tv.menusetting.RootActivity"),
                new Intent(Intent.ACTION_MAIN).setClassName("com.konka.tvsettings", "com.konka.settingcenter.settings.view.MainSettingsActivity"),
                new Intent(Settings.ACTION_SETTINGS),

                new Intent(Intent.ACTION_MAIN).setClassName("com.tcl.settings", "com.tcl.settings.ui.MainActivity"),
                new Intent(Intent.ACTION_MAIN).setClassName("com.pptv.setting", "com.pptv.setting.root.SettingsActivity"),
                new Intent(Intent.ACTION_VIEW, Uri.parse("Settings://com.xgimi.misckey.main/mainPage")),

                new Intent(Intent.ACTION_MAIN).setClassName("com.helios.setting", "com.helios.activity.StartActivity"),

                new Intent().setClassName("com.android.tv.settings", "com.android.tv.settings.MainSettings"),
        };
        for (Intent setting : settings) {
            if (startSettingsActivity(activity, setting)) {
                return true;
            }
        }
        android.util.Log.w("LauncherUtils", "No accessible system settings entry");
        return false;
    }

    public static boolean startSettingsActivity(Activity activity, Intent intent) {
        try {
            ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo component = info == null ? null : info.activityInfo;
            if (component != null && isComponentAccessible(activity, component, component.permission)) {
                // The "developer options disabled" page counts as not started, so the caller's
                // loop moves on to the next entry.
                if ("com.android.settings".equals(component.packageName) && "com.android.settings.development.DevelopmentSettingsDisabledActivity".equals(component.name)) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For these TV settings pages from a system app, NEW_TASK is cleared so the page
                // opens in the caller's task. All other flags are kept.
                if ("com.android.tv.settings".equals(component.packageName) && ("com.android.tv.settings.MainSettings".equals(component.name) || "com.android.tv.settings.system.development.DevelopmentActivity".equals(component.name) || "com.android.tv.settings.about.AboutActivity".equals(component.name))) {
                    if (component.applicationInfo != null && (component.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                activity.startActivity(intent);
                return true;
            }
        } catch (RuntimeException err) {
            android.util.Log.w("LauncherUtils", "System page unavailable: " + intent, err);
        }
        return false;
    }

    public static boolean startSettingsService(Activity activity, Intent intent) {
        try {
            ResolveInfo info = activity.getPackageManager().resolveService(intent, 0);
            ServiceInfo component = info == null ? null : info.serviceInfo;
            // Succeeds only if the service resolves, is accessible, and startService returns a
            // non-null component.
            return component != null && isComponentAccessible(activity, component, component.permission) && activity.startService(intent) != null;
        } catch (RuntimeException err) {
            android.util.Log.w("LauncherUtils", "Settings service unavailable: " + intent, err);
            return false;
        }
    }


    /**
     * Starts the first other home, in query order, that launches without error. If none does,
     * nothing is started.
     */
    public static void launchOtherHome(Activity activity) {
        for (ResolveInfo info : queryOtherHomeActivities(activity, true)) {
            if (info.activityInfo == null) continue;
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(launcher);
                return;
            } catch (RuntimeException err) {
                android.util.Log.w("LauncherUtils", "Other home unavailable during exit: " + launcher.getComponent(), err);
            }
        }
    }
}
