/*
 * An accessibility service keeps the app's own home screen in front: it learns which installed
 * activities count as stock home screens, watches window-state events, HOME key presses and, on
 * some devices, recent usage-stats foreground events, and relaunches the app's home intent when a
 * stock home appears. Each check first passes the same gates: screen on, guard enabled and stock
 * home not currently allowed. Nearly all delayed work runs on mainHandler, and each scheduler
 * removes its pending callback before reposting. Timing fields mix clocks: launch and window
 * stamps use uptimeMillis, while settle and screen-on stamps are compared with elapsedRealtime.
 */
package com.github.tvbox.osc.guard;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.receiver.BootReceiver;
import com.github.tvbox.osc.ui.activity.HomeActivity;

import tasks.GuardDelayedTask;
import app.guard.GuardInputListener;
import app.guard.GuardTask;
import app.guard.HomeGuardHelper;
import app.guard.ScreenReceiver;
import app.guard.SettingsObserver;
import app.util.LauncherUtils;
import app.util.StartupProbe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeGuardService extends AccessibilityService {
    private static final String TAG = "TvHomeGuard";
    /**
     * Set only by onServiceConnected when the guard is enabled, and cleared on destroy or on a
     * disabled connect, so a non-null value is what isActive and debugSnapshot treat as a running
     * guard.
     */
    public static volatile HomeGuardService instance;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String frontPackage;
    public String frontClass;
    public boolean screenOff;
    public boolean homeKeyDown;
    public boolean receiversRegistered;
    public boolean inputListenerRegistered;
    public boolean otherServiceFiltersKeys;
    public boolean gamepadAttached;
    /**
     * Negative seeds keep the debounce and grace windows from holding at startup; with uptime 500,
     * 500 - (-10000) = 10500 passes the 1000 ms debounce.
     */
    public long lastLaunchTime = -10000L;
    public long lastTakeoverCheck = -10000L;
    public long takeoverDeadline;
    public long lastWindowCheck = -10000L;
    public long lastSettleTime = -10000L;
    public long lastScreenOnTime = -15000L;
    /**
     * -1 means no window-state event has arrived yet; debugSnapshot then reports an age of -1.
     */
    public long lastWindowEvent = -1L;
    public long windowEvents;
    public long windowEventsAtTakeover;
    public long usageQueries;
    public boolean usageQueryPending;
    /**
     * When set, updateKeyFilter keeps filtering keys even with a gamepad attached and another app
     * in front.
     */
    public static boolean keyFilterForced;
    public static boolean deafRetried;
    /**
     * When true, scheduleHomeTakeover waits 150 ms instead of 1500 ms; every window-state event
     * resets it to false.
     */
    public static boolean recentWindowChange;
    public String lastDecision = "not checked";
    public boolean restoreHomePending;
    /**
     * Maps a package name to the activity class names that count as its stock home;
     * refreshStockHomes rebuilds it under this object's monitor.
     */
    public final HashMap<String, Set<String>> stockHomes = new HashMap<>();

    public final GuardTask idleRunnable = new GuardTask(this, 0);

    public long lastUsageEventTime;
    public final ScreenReceiver packageReceiver = new ScreenReceiver(this, 0);
    /**
     * Also reused as the delay between usage-stats polls.
     */
    private static final long HOME_DEBOUNCE_MS = 1000L;

    public final GuardTask takeoverRunnable = new GuardTask(this, 1);

    public final GuardTask homeCheckRunnable = new GuardTask(this, 2);
    public final GuardTask homeCheckRunnableFast = new GuardTask(this, 3);

    public final GuardTask settleRunnable = new GuardTask(this, 4);

    public final GuardTask warmupRunnable = new GuardTask(this, 5);

    public boolean stockBootActivityFound;

    public final GuardDelayedTask usageCheckRunnable = new GuardDelayedTask(21, this);

    public final SettingsObserver settingsObserver = new SettingsObserver(this, this.mainHandler);

    public final GuardInputListener inputDeviceListener = new GuardInputListener(this);

    public final ScreenReceiver screenReceiver = new ScreenReceiver(this, 1);

    /**
     * Builds a diagnostic JSON view of the live instance, or an empty object when none is
     * connected; usage_polling repeats the conditions scheduleUsagePoll checks before posting.
     */
    public static JSONObject debugSnapshot() throws JSONException {
        JSONObject snapshot = new JSONObject();
        HomeGuardService service = instance;
        if (service == null) {
            return snapshot;
        }
        // Holding the same monitor as refreshStockHomes keeps the copy from seeing a half-rebuilt
        // map.
        synchronized (service) {
            snapshot.put("stock_homes", new JSONObject(service.stockHomes));
        }
        AccessibilityServiceInfo info = service.getServiceInfo();
        snapshot.put("front_package", service.frontPackage);
        snapshot.put("front_class", service.frontClass);
        snapshot.put("window_events", service.windowEvents);
        // Age in uptime milliseconds, matching how lastWindowEvent is stamped.
        snapshot.put("last_window_age_ms", service.lastWindowEvent < 0L ? -1L : SystemClock.uptimeMillis() - service.lastWindowEvent);
        // Bit 32 is the same flag bit updateKeyFilter sets and clears.
        snapshot.put("key_filter", info != null && (info.flags & 32) != 0);
        snapshot.put("gamepad", service.gamepadAttached);
        snapshot.put("screen_off", service.screenOff);
        snapshot.put("usage_polling", !service.screenOff && HomeGuardHelper.isEnabled(service) && HomeGuardHelper.hasUsageStatsAccess(service) && service.shouldPollUsage());
        snapshot.put("usage_query_pending", service.usageQueryPending);
        snapshot.put("usage_queries", service.usageQueries);
        snapshot.put("deaf_retried", deafRetried);
        snapshot.put("last_decision", service.lastDecision);
        return snapshot;
    }

    public static boolean isActive() {
        return instance != null;
    }

    /**
     * Adds a class only to a package already present in stockHomes; getActivityInfo throws when
     * the component is not installed, and the swallowed exception leaves the set unchanged.
     */
    public final void addStockActivity(String packageName, String className) {
        try {
            if (!this.stockHomes.containsKey(packageName)) {
                return;
            }
            PackageManager packageManager = getPackageManager();
            ComponentName component = new ComponentName(packageName, className);
            packageManager.getActivityInfo(component, 0);
            this.stockHomes.get(packageName).add(className);
        } catch (Exception ignored) {
        }
    }

    /**
     * Launches the app's home intent unless a gate blocks it. Calls within 1000 ms of the last
     * launch are dropped: after a launch at 5000, a call at 5800 returns early and one at 6000
     * proceeds.
     */
    public final void returnToAppHome(boolean bootCheck) {
        if (this.screenOff || !HomeGuardHelper.isEnabled(this)) {
            return;
        }
        if (HomeGuardHelper.isStockAllowed(this)) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - this.lastLaunchTime < HOME_DEBOUNCE_MS) {
            return;
        }
        try {
            Intent homeIntent = LauncherUtils.buildHomeIntent(this);
            if (homeIntent == null) {
                log("App launcher is unavailable");
                return;
            }
            // Only non-wake requests stop the app's server timer.
            if (!bootCheck) {
                App.getInstance().stopServerTimer();
            }
            StartupProbe.appendStartupRecord(this, "guard_launch_requested", homeIntent, null);
            startActivity(homeIntent);
            // Stamped only after startActivity returns, so a denied launch does not start the
            // debounce window.
            this.lastLaunchTime = now;
            log("Returning to app home; wake=" + bootCheck + ", front=" + this.frontPackage + "/" + this.frontClass);
        } catch (RuntimeException e) {
            Log.w(TAG, "Home takeover was denied", e);
        }
    }

    /**
     * Decides from usage stats first; only when no usage event is found does it fall back to the
     * window-tracked front activity. A stock home in front leads straight to returnToAppHome.
     */
    public final void checkHomeTakeover(boolean startCheck, boolean eventCheck) {
        if (this.screenOff || !HomeGuardHelper.isEnabled(this)) {
            return;
        }
        if (HomeGuardHelper.isStockAllowed(this)) {
            return;
        }
        UsageEvents.Event usageEvent = queryForegroundEvent();
        if (handleUsageEvent(usageEvent, startCheck)) {
            return;
        }
        if (!isStockHome(this.frontPackage, this.frontClass)) {
            boolean needsRestore = false;
            // With no known foreground, a restore happens at most once per service instance,
            // because restoreHomePending is set and never cleared here.
            if (this.frontPackage == null && !this.restoreHomePending) {
                SharedPreferences prefs = getSharedPreferences("home_guard", MODE_PRIVATE);
                if (prefs.getBoolean("home_before_stop", false)) {
                    needsRestore = true;
                } else if (eventCheck && BootReceiver.isBootStartEnabled(this)) {
                    SharedPreferences bootPrefs = getSharedPreferences("boot_start", MODE_PRIVATE);
                    long homeElapsed = bootPrefs.getLong("home_resumed_elapsed", -1L);
                    long homeTime = bootPrefs.getLong("home_resumed_time", -1L);
                    long now = SystemClock.elapsedRealtime();
                    // The recorded home resume belongs to this boot when both wall-clock boot times agree.
                    boolean uncertainTiming;
                    // Example: wall clock 1,000,000,000 with elapsed 60,000 gives boot
                    // 999,940,000; a record of 999,990,000 at elapsed 50,000 gives the same boot,
                    // a difference of 0, so timing is certain and no restore is made.
                    if (homeElapsed >= 0L && homeElapsed <= now && homeTime >= 0L) {
                        long currentWall = System.currentTimeMillis();
                        long bootWall = currentWall - now;
                        long homeWall = homeTime - homeElapsed;
                        uncertainTiming = Math.abs(bootWall - homeWall) >= 120000L;
                    } else {
                        uncertainTiming = true;
                    }
                    // Even with uncertain timing, restore only when the app has no current
                    // activity and is not in the foreground.
                    needsRestore = uncertainTiming && App.getInstance().getCurrentActivity() == null
                            && !App.isForeground();
                }
            }
            if (!needsRestore) {
                log("Leaving foreground alone: " + this.frontPackage + "/" + this.frontClass);
                return;
            }
            this.restoreHomePending = true;
            // commit writes synchronously, so the flag is consumed before the launch request is
            // made.
            getSharedPreferences("home_guard", MODE_PRIVATE).edit().putBoolean("home_before_stop", false).commit();
            log("Restoring home with an unknown foreground; boot=" + eventCheck);
        }
        returnToAppHome(startCheck);
    }

    /**
     * Returns true whenever a usage event exists, even one for a non-stock app, so the caller
     * skips the window-based fallback. A relaunch happens only for a timestamp newer than the last
     * one acted on, so repeated polls do not relaunch for the same event.
     */
    public final boolean handleUsageEvent(UsageEvents.Event usageEvent, boolean bootCheck) {
        if (usageEvent == null) {
            return false;
        }
        if (isStockHome(usageEvent.getPackageName(), usageEvent.getClassName())) {
            if (usageEvent.getTimeStamp() > this.lastUsageEventTime && !HomeGuardHelper.isStockAllowed(this)) {
                this.lastUsageEventTime = usageEvent.getTimeStamp();
                log("Usage stats show stock home: " + usageEvent.getPackageName() + "/" + usageEvent.getClassName());
                returnToAppHome(bootCheck);
            }
        }
        return true;
    }

    /**
     * Keeps the latest message for debugSnapshot's last_decision as well as recording it.
     */
    public final void log(String message) {
        this.lastDecision = message;
        HomeGuardHelper.recordEvent(message);
    }

    /**
     * Stamps the check time, a deadline 1500 ms later and the current window-event count before
     * posting the takeover task. Nothing is posted when the app is already the default home,
     * although the stamps are still updated.
     */
    public final void scheduleHomeTakeover() {
        this.lastWindowCheck = SystemClock.uptimeMillis();
        this.takeoverDeadline = this.lastWindowCheck + 1500L;
        this.windowEventsAtTakeover = this.windowEvents;
        this.mainHandler.removeCallbacks(this.takeoverRunnable);
        if (LauncherUtils.isOwnAppDefaultHome(this)) {
            return;
        }
        this.mainHandler.postDelayed(this.takeoverRunnable, recentWindowChange ? 150L : 1500L);
    }

    /**
     * True in the first 180 s after boot, or within 15 s after a settle or screen-on stamp; with
     * screen-on at 600000, a check at 610000 is in grace and one at 616000 is not.
     */
    public final boolean isInStartupGrace() {
        long now = SystemClock.elapsedRealtime();
        return now < 180000L || now - this.lastSettleTime < 15000L
                || now - this.lastScreenOnTime < 15000L;
    }

    /**
     * Rebuilds the whole map, so callers see only current launchers. Both the activity name and
     * its targetActivity are stored, so events that report either one match.
     */
    public final synchronized void refreshStockHomes() {
        this.stockHomes.clear();
        for (ResolveInfo info : LauncherUtils.queryOtherHomeActivities(this, false)) {
            ActivityInfo activityInfo = info.activityInfo;
            // The five listed packages are skipped unless HomeGuardHelper.isOtherHomeActivity
            // accepts them.
            if (!"com.tcl.tv".equals(activityInfo.packageName)
                    && !"com.xiaomi.mitv.tvplayer".equals(activityInfo.packageName)
                    && !"com.skyworth.tv".equals(activityInfo.packageName)
                    && !"com.tianci.tv".equals(activityInfo.packageName)
                    && !"com.hisilicon.tvui".equals(activityInfo.packageName)
                    || HomeGuardHelper.isOtherHomeActivity(this, activityInfo.packageName)) {
                if (!this.stockHomes.containsKey(activityInfo.packageName)) {
                    this.stockHomes.put(activityInfo.packageName, new HashSet<>());
                }
                this.stockHomes.get(activityInfo.packageName).add(activityInfo.name);
                if (activityInfo.targetActivity != null) {
                    this.stockHomes.get(activityInfo.packageName).add(activityInfo.targetActivity);
                }
            }
        }
        // These two entries are added only when their package already resolved as a home above.
        addStockActivity("com.stv.deskplatform", "com.stv.deskplatform.ui.activity.Launcher");
        addStockActivity("com.ktcp.launcher", "com.ktcp.launcher.activity.LauncherHomeSingleTaskActivity");
        try {
            getPackageManager().getActivityInfo(
                    new ComponentName("com.mitv.tvhome", "com.mitv.tvhome.BootActivity"), 0);
            this.stockBootActivityFound = true;
        } catch (PackageManager.NameNotFoundException e) {
            this.stockBootActivityFound = false;
        }
        HomeGuardHelper.recordEvent("Stock home list refreshed: " + this.stockHomes);
    }

    /**
     * Both variants wait 1500 ms; fullCheck picks the fast task. Nothing is posted while the
     * screen is off, and both pending copies are cleared first.
     */
    public final void scheduleHomeCheck(boolean fullCheck) {
        this.mainHandler.removeCallbacks(this.homeCheckRunnable);
        this.mainHandler.removeCallbacks(this.homeCheckRunnableFast);
        if (!this.screenOff) {
            this.mainHandler.postDelayed(fullCheck ? this.homeCheckRunnableFast : this.homeCheckRunnable, 1500L);
        }
    }

    /**
     * Polling is limited to API 23 and below, devices with that one stock package, and the
     * startup-grace window on devices with the boot activity.
     */
    public final boolean shouldPollUsage() {
        return Build.VERSION.SDK_INT <= 23
                || this.stockHomes.containsKey("com.jamdeo.tv.vod")
                || this.stockBootActivityFound && isInStartupGrace();
    }

    public final void scheduleUsagePoll() {
        this.mainHandler.removeCallbacks(this.usageCheckRunnable);
        // The callback is removed before these checks, so a failed condition also stops any
        // running poll chain.
        if (this.screenOff || !HomeGuardHelper.hasUsageStatsAccess(this) || !shouldPollUsage()) {
            return;
        }
        this.mainHandler.postDelayed(this.usageCheckRunnable, HOME_DEBOUNCE_MS);
    }

    /**
     * The boot activity counts as a stock home only while it is installed and the startup grace
     * holds, so later visits to it are left alone.
     */
    public final boolean isStockHome(String packageName, String className) {
        if (packageName == null || className == null) {
            return false;
        }
        Set<String> classes = this.stockHomes.get(packageName);
        if (classes != null && classes.contains(className)) {
            return true;
        }
        return this.stockBootActivityFound && "com.mitv.tvhome".equals(packageName)
                && "com.mitv.tvhome.BootActivity".equals(className) && isInStartupGrace();
    }

    /**
     * Turns key-event filtering on or off to match the current state, and calls setServiceInfo
     * only when the flags changed.
     */
    public final void updateKeyFilter() {
        AccessibilityServiceInfo info = getServiceInfo();
        if (info == null) {
            return;
        }
        int oldFlags = info.flags;
        // Above API 30, filtering is wanted only while stock home is allowed.
        boolean desired = !this.screenOff && HomeGuardHelper.isEnabled(this)
                && !LauncherUtils.isOwnAppDefaultHome(this) && !HomeGuardHelper.isCecCompatibilityEnabled(this)
                && (Build.VERSION.SDK_INT <= 30 || HomeGuardHelper.isStockAllowed(this));
        this.gamepadAttached = false;
        if (desired) {
            try {
                for (int deviceId : InputDevice.getDeviceIds()) {
                    InputDevice device = InputDevice.getDevice(deviceId);
                    // A gamepad is a non-virtual device whose name lacks "virtual" and whose
                    // sources include every bit of 1025.
                    if (device != null && !device.isVirtual()
                            && (device.getName() == null || !device.getName().toLowerCase(Locale.ROOT).contains("virtual"))
                            && (device.getSources() & 1025) == 1025) {
                        this.gamepadAttached = true;
                        break;
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Input devices unavailable; leaving key filtering off", e);
                desired = false;
            }
        }
        // With a gamepad attached, filtering stays off while another app is in front, unless
        // keyFilterForced.
        if (this.gamepadAttached && !getPackageName().equals(this.frontPackage) && !keyFilterForced) {
            desired = false;
        }
        // Clearing before setting makes the bit follow desired exactly in both directions.
        info.flags &= ~32;
        if (desired) {
            info.flags |= 32;
        }
        // Another enabled service already filters key events; clear the default flag.
        if (this.otherServiceFiltersKeys) {
            info.flags &= ~1;
        }
        if (info.flags != oldFlags) {
            try {
                setServiceInfo(info);
                HomeGuardHelper.recordEvent("Key filtering=" + desired + "; gamepad=" + this.gamepadAttached);
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not update key filter", e);
            }
        }
    }

    /**
     * Handles only window-state changes. Every such event, system windows included, bumps the
     * counter and cancels a pending takeover before the system packages are skipped, so
     * frontPackage keeps the last real app.
     */
    @Override // android.accessibilityservice.AccessibilityService
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        this.windowEvents++;
        this.lastWindowEvent = SystemClock.uptimeMillis();
        recentWindowChange = false;
        this.mainHandler.removeCallbacks(this.takeoverRunnable);
        String packageName = event.getPackageName() == null ? null : event.getPackageName().toString();
        String className = event.getClassName() == null ? null : event.getClassName().toString();
        if (packageName == null || className == null
                || "android".equals(packageName) || "com.android.systemui".equals(packageName)) {
            return;
        }
        this.frontPackage = packageName;
        this.frontClass = className;
        // Leaving for any app other than a stock home or the app's own HomeActivity clears the
        // home_before_stop flag that checkHomeTakeover reads.
        if (!this.screenOff && !isStockHome(packageName, className)
                && (!getPackageName().equals(packageName) || !HomeActivity.class.getName().equals(className))) {
            getSharedPreferences("home_guard", MODE_PRIVATE).edit().putBoolean("home_before_stop", false).apply();
        }
        // Runs after frontPackage is updated, because the gamepad rule depends on which app is in
        // front.
        updateKeyFilter();
        if (isStockHome(packageName, className)) {
            // A stock home within 5 s of the last settle stamp is treated as a wake return.
            boolean bootCheck = SystemClock.elapsedRealtime() - this.lastSettleTime < 5000L;
            returnToAppHome(bootCheck);
        }
    }

    @Override // android.app.Service
    public final void onCreate() {
        StartupProbe.appendStartupRecord(this, "guard_create", null, null);
        super.onCreate();
    }

    /**
     * A disabled guard clears its callbacks, disables itself on API 24 and above, and unpublishes.
     * Otherwise it publishes itself, seeds the front activity from the app, rebuilds the stock
     * list, registers listeners and starts the checks.
     */
    @Override // android.accessibilityservice.AccessibilityService
    public final void onServiceConnected() {
        StartupProbe.appendStartupRecord(this, "guard_connected", null, null);
        if (!HomeGuardHelper.isEnabled(this)) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.homeKeyDown = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                disableSelf();
            }
            if (instance == this) {
                instance = null;
            }
            return;
        }
        instance = this;
        Activity current = App.getInstance().getCurrentActivity();
        if (current != null) {
            this.frontPackage = current.getPackageName();
            this.frontClass = current.getClass().getName();
            if (!(current instanceof HomeActivity)) {
                getSharedPreferences("home_guard", MODE_PRIVATE).edit().putBoolean("home_before_stop", false).apply();
            }
        }
        refreshStockHomes();
        boolean otherServiceFiltersHome = false;
        // On API 23 and below, looks for another enabled service that filters keys without the
        // default flag; updateKeyFilter then clears flag bit 1.
        if (Build.VERSION.SDK_INT <= 23) {
            String enabledServices = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            for (AccessibilityServiceInfo other : getSystemService(AccessibilityManager.class)
                    .getInstalledAccessibilityServiceList()) {
                if (other.getResolveInfo() == null || other.getResolveInfo().serviceInfo == null) {
                    continue;
                }
                ServiceInfo serviceInfo = other.getResolveInfo().serviceInfo;
                ComponentName otherComponent = new ComponentName(serviceInfo.packageName, serviceInfo.name);
                if (!otherComponent.equals(HomeGuardHelper.getServiceComponent(this))
                        && HomeGuardHelper.containsComponent(enabledServices, otherComponent)
                        && (other.flags & AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS) != 0
                        && (other.flags & AccessibilityServiceInfo.DEFAULT) == 0) {
                    otherServiceFiltersHome = true;
                    break;
                }
            }
        }
        this.otherServiceFiltersKeys = otherServiceFiltersHome;
        this.screenOff = !getSystemService(PowerManager.class).isInteractive();
        if (!this.screenOff) {
            this.lastScreenOnTime = SystemClock.elapsedRealtime();
        }
        // Guarded so reconnecting the same instance does not register receivers and observers
        // twice; onDestroy unregisters them only when this is set.
        if (!this.receiversRegistered) {
            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(this.screenReceiver, screenFilter);

            IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            packageFilter.addDataScheme("package");

            registerReceiver(this.packageReceiver, packageFilter);
            getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("adb_enabled"), false, this.settingsObserver);

            // The input listener is registered only up to API 30, matching the key-filter rule
            // there.
            if (Build.VERSION.SDK_INT <= 30) {
                try {
                    getSystemService(InputManager.class).registerInputDeviceListener(this.inputDeviceListener, this.mainHandler);
                    this.inputListenerRegistered = true;
                } catch (RuntimeException e) {
                    Log.w(TAG, "Input device monitoring unavailable; using window and HOME signals", e);
                }
            }
            this.receiversRegistered = true;
        }
        updateKeyFilter();
        scheduleUsagePoll();
        HomeGuardHelper.preserveAdbSetting(this);
        // Within 180 s of boot the fast home-check variant is used.
        boolean shortSettle = SystemClock.elapsedRealtime() < 180000L;
        scheduleHomeCheck(shortSettle);
        this.mainHandler.removeCallbacks(this.warmupRunnable);
        // Two warm-up runs at 30 s and 45 s, posted only within the first 180 s after boot.
        if (SystemClock.elapsedRealtime() < 180000L) {
            this.mainHandler.postDelayed(this.warmupRunnable, 30000L);
            this.mainHandler.postDelayed(this.warmupRunnable, 45000L);
        }
        HomeGuardHelper.recordEvent("Guard connected; stock homes=" + this.stockHomes);
    }

    /**
     * Returns the latest event of type 1 with a class name from the last 60 s, or null with no
     * usage access, with the screen off, when none matches, or when the query throws.
     */
    public final UsageEvents.Event queryForegroundEvent() {
        if (!HomeGuardHelper.hasUsageStatsAccess(this)) {
            return null;
        }
        if (this.screenOff) {
            return null;
        }
        try {
            long now = System.currentTimeMillis();
            UsageStatsManager manager = getSystemService(UsageStatsManager.class);
            UsageEvents events = manager.queryEvents(now - 60000L, now);
            UsageEvents.Event current = new UsageEvents.Event();
            UsageEvents.Event latest = null;
            while (events.hasNextEvent()) {
                events.getNextEvent(current);
                if (current.getEventType() == 1 && current.getClassName() != null) {
                    latest = current;
                    // getNextEvent fills the object it is given, so a kept event gets a fresh
                    // holder; reusing it would overwrite latest with later events.
                    current = new UsageEvents.Event();
                }
            }
            return latest;
        } catch (RuntimeException e) {
            Log.w(TAG, "Usage foreground check failed", e);
            return null;
        }
    }

    @Override // android.accessibilityservice.AccessibilityService, android.app.Service
    public final void onDestroy() {
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.receiversRegistered) {
            unregisterReceiver(this.screenReceiver);
            unregisterReceiver(this.packageReceiver);
            getContentResolver().unregisterContentObserver(this.settingsObserver);
            if (this.inputListenerRegistered) {
                try {
                    getSystemService(InputManager.class).unregisterInputDeviceListener(this.inputDeviceListener);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Input device monitoring cleanup failed", e);
                }
            }
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override // android.accessibilityservice.AccessibilityService
    public final void onInterrupt() {
        this.homeKeyDown = false;
    }

    /**
     * Returning true consumes the key. HOME down is consumed and remembered, and the matching up
     * is consumed only when a down was seen.
     */
    @Override // android.accessibilityservice.AccessibilityService
    public final boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_HOME || this.screenOff
                || !HomeGuardHelper.isEnabled(this)) {
            return false;
        }
        // The flag is cleared so a later HOME up is not paired with an older down.
        if (LauncherUtils.isOwnAppDefaultHome(this) || HomeGuardHelper.isCecCompatibilityEnabled(this)) {
            this.homeKeyDown = false;
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            this.homeKeyDown = true;
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_UP || !this.homeKeyDown) {
            return false;
        }
        this.homeKeyDown = false;
        if (!event.isCanceled()) {
            scheduleHomeTakeover();
            // The stock allowance is reset before returnToAppHome, which returns early while stock
            // home is allowed.
            HomeGuardHelper.setStockAllowedUntil(0L, this);
            returnToAppHome(false);
        }
        return true;
    }

}
