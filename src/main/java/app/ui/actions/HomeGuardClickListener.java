/*
 * One click listener shared by the home guard screen's controls; the action number given at
 * construction decides what a click does. Most actions hand off to HomeGuardActivity methods for
 * dialogs, stopping the session and opening settings pages. Toggles that turn a feature on go
 * through a confirmation dialog, and its HomeGuardTask does the enabling; turning a feature off
 * happens at once. Action 2 works through ordered lists of settings intents until one launches,
 * then shows a toast naming the screen that opened.
 */
package app.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.ui.activity.HomeGuardActivity;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import app.guard.HomeGuardHelper;
import app.util.LauncherUtils;

public final class HomeGuardClickListener implements View.OnClickListener {
    /**
     * Values 0 to 12 each have their own branch; any other value opens the overlay permission page
     * for this package.
     */
    public final int action;
    public final HomeGuardActivity activity;

    public HomeGuardClickListener(HomeGuardActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Toggle the master guard flag; enabling it asks for confirmation first.
                final HomeGuardActivity activity = this.activity;
                // Turning the guard off needs no confirmation; a failed write shows a toast, and
                // the UI is refreshed in both cases.
                if (HomeGuardHelper.isEnabled(activity)) {
                    if (!HomeGuardHelper.setGuardEnabled(activity, false)) {
                        DialogUtils.showToastResource(R.string.home_guard_master_write_failed);
                    }
                    activity.updateUiState();
                } else {
                    // HomeGuardTask action 2 runs only if the user confirms, so the flag stays off
                    // until then.
                    activity.showConfirmDialog(R.string.home_guard_master_title,
                            R.string.home_guard_master_enable_desc,
                            new HomeGuardTask(activity, 2));
                }
                break;
            }
            case 1: {
                final HomeGuardActivity activity = this.activity;
                activity.showAccessibilityHint();
                break;
            }
            case 2: {
                // Developer options when enabled, otherwise the settings main page,
                // otherwise device information.
                final HomeGuardActivity activity = this.activity;
                boolean developerEnabled;
                try {
                    // Reads the global setting with a default of 0; any non-zero value counts as
                    // enabled.
                    developerEnabled = Settings.Global.getInt(activity.getContentResolver(),
                            "development_settings_enabled", 0) != 0;
                } catch (RuntimeException e) {
                    // A RuntimeException from the read is treated as disabled, so the flow skips
                    // to the general settings intents.
                    Log.w("LauncherUtils", "Unable to read developer mode; opening native settings", e);
                    developerEnabled = false;
                }
                // Tried in order, standard settings package first and then the TV settings
                // package; the first intent that LauncherUtils.startSettingsActivity reports as
                // started ends the loop.
                final Intent[] developerIntents = {
                        new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
                                .setPackage("com.android.settings"),
                        new Intent().setClassName("com.android.settings",
                                "com.android.settings.Settings$DevelopmentSettingsDashboardActivity"),
                        new Intent().setClassName("com.android.settings",
                                "com.android.settings.Settings$DevelopmentSettingsActivity"),
                        new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
                                .setPackage("com.android.tv.settings"),
                        new Intent().setClassName("com.android.tv.settings",
                                "com.android.tv.settings.system.development.DevelopmentActivity"),
                        new Intent().setClassName("com.android.tv.settings",
                                "com.android.tv.settings.system.DeveloperOptionsActivity")};
                // 1: developer options, 2: device info, 3: settings, 4: nothing could be opened
                int result = 0;
                // With developer mode off, this group is skipped, result stays 0, and the next
                // group is tried.
                if (developerEnabled) {
                    for (Intent intent : developerIntents) {
                        if (LauncherUtils.startSettingsActivity(activity, intent)) {
                            result = 1;
                            break;
                        }
                    }
                }
                // Reached only when no developer options screen started; a successful general
                // settings launch sets result 3.
                if (result == 0) {
                    final Intent[] settingsIntents = {
                            new Intent("android.settings.SETTINGS").setPackage("com.android.settings"),
                            new Intent().setClassName("com.android.settings", "com.android.settings.Settings"),
                            new Intent("android.settings.SETTINGS").setPackage("com.android.tv.settings"),
                            new Intent().setClassName("com.android.tv.settings",
                                    "com.android.tv.settings.MainSettings")};
                    for (Intent intent : settingsIntents) {
                        if (LauncherUtils.startSettingsActivity(activity, intent)) {
                            result = 3;
                            break;
                        }
                    }
                }
                // Device information is tried last, after general settings, even though its result
                // code 2 is lower than the settings code 3.
                if (result == 0) {
                    final Intent[] deviceInfoIntents = {
                            new Intent("android.settings.DEVICE_INFO_SETTINGS")
                                    .setPackage("com.android.settings"),
                            new Intent("android.settings.DEVICE_INFO_SETTINGS")
                                    .setPackage("com.android.tv.settings"),
                            new Intent().setClassName("com.android.tv.settings",
                                    "com.android.tv.settings.about.AboutActivity")};
                    for (Intent intent : deviceInfoIntents) {
                        if (LauncherUtils.startSettingsActivity(activity, intent)) {
                            result = 2;
                            break;
                        }
                    }
                }
                // Any successful launch is reported to the app as an external launch; if every
                // intent failed, result becomes 4 for the final toast.
                if (result != 0) {
                    App.instance.onExternalLaunch();
                } else {
                    result = 4;
                }
                final int message;
                // Each outcome has its own toast resource; for example, with developer mode off
                // and the first general settings intent starting, result is 3 and the third
                // message id is used.
                switch (result) {
                    case 1:
                        message = 2131951848;
                        break;
                    case 2:
                        message = 2131951846;
                        break;
                    case 3:
                        message = 2131951850;
                        break;
                    default:
                        message = 2131951851;
                        break;
                }
                DialogUtils.showToastResource(message);
                break;
            }
            case 3: {
                final HomeGuardActivity activity = this.activity;
                activity.showPortDialog(false);
                break;
            }
            case 4: {
                final HomeGuardActivity activity = this.activity;
                activity.showPortDialog(true);
                break;
            }
            case 5: {
                final HomeGuardActivity activity = this.activity;
                activity.stopSession();
                break;
            }
            case 6: {
                final HomeGuardActivity activity = this.activity;
                activity.showStatusDialog();
                break;
            }
            case 7: {
                final HomeGuardActivity activity = this.activity;
                // Keep ADB follows the same pattern as the master toggle: it turns off immediately
                // and turns on only after confirmation through HomeGuardTask action 1.
                if (HomeGuardHelper.isKeepAdbEnabled(activity)) {
                    HomeGuardHelper.setKeepAdb(activity, false);
                    activity.updateUiState();
                } else {
                    activity.showConfirmDialog(R.string.home_guard_keep_adb_title,
                            R.string.home_guard_keep_adb_desc,
                            new HomeGuardTask(activity, 1));
                }
                break;
            }
            case 8: {
                final HomeGuardActivity activity = this.activity;
                // Home settings are tried first and system settings second; the toast says which
                // one opened or that neither could.
                DialogUtils.showToastResource(LauncherUtils.openHomeSettings(activity)
                        ? R.string.home_guard_home_settings_opened
                        : LauncherUtils.openSystemSettings(activity)
                        ? R.string.home_guard_home_settings_fallback
                        : R.string.home_guard_home_settings_missing);
                break;
            }
            case 9: {
                final HomeGuardActivity activity = this.activity;
                // The stored CEC compatibility value is flipped; commit returns only after the
                // write, before the running service is told to update.
                final boolean enabled = !HomeGuardHelper.isCecCompatibilityEnabled(activity);
                activity.getSharedPreferences("home_guard", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("cec_compatibility", enabled)
                        .commit();
                // Apply the new setting to a running service right away.
                if (HomeGuardService.instance != null) {
                    HomeGuardService.instance.updateKeyFilter();
                }
                activity.updateUiState();
                break;
            }
            case 10: {
                final HomeGuardActivity activity = this.activity;
                activity.openAccessibilitySettings();
                break;
            }
            case 11: {
                final HomeGuardActivity activity = this.activity;
                // These system pages are opened through startSafely, which leaves launch failures
                // to the activity.
                activity.startSafely(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
            }
            case 12: {
                final HomeGuardActivity activity = this.activity;
                activity.startSafely(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                break;
            }
            default: {
                final HomeGuardActivity activity = this.activity;
                // The package URI ties the overlay permission screen to this app.
                activity.startSafely(new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            }
        }
    }
}
