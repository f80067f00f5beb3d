/*
 * Handles clicks in dialogs, with the mode chosen at construction deciding the action. In mode 0
 * the clicked item index picks one of five entries. The actions open system or home settings
 * through LauncherUtils, with toasts as fallbacks, open settings through SettingsLauncher, start
 * HomeGuardActivity, or show a confirmation dialog. They can also release home entries or show a
 * restart trace with a link built from HomeGuardHandler's access URL.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.dialogs.ControllerWrapper;
import dialogs.AlertDialogBuilder;
import launcher.SettingsLauncher;
import app.server.HomeGuardHandler;
import app.util.AppUtils;
import app.util.LauncherUtils;

import com.github.tvbox.osc.ui.activity.HomeGuardActivity;

public final class HomeGuardClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed per instance. 0 is a list whose item index arrives as the click argument; 1 shows the
     * restart trace; 2 opens settings with true; 3 releases home entries; 4 starts
     * HomeGuardActivity; any other value tries home settings, then system settings.
     */
    public final int mode;
    public final Activity activity;

    public HomeGuardClickListener(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        switch (this.mode) {
            case 0:
                if (i == 0) {
                    // A successful open returns quietly; only a failure shows a toast.
                    if (LauncherUtils.openSystemSettings(activity)) {
                        return;
                    } else {
                        DialogUtils.showToastResource(2131952430);
                    }
                } else if (i == 1) {
                    // Falls back to system settings when home settings cannot be opened, with a
                    // separate toast for each outcome: success, fallback success, or both failed.
                    if (LauncherUtils.openHomeSettings(activity)) {
                        DialogUtils.showToastResource(2131952420);
                        return;
                    } else if (LauncherUtils.openSystemSettings(activity)) {
                        DialogUtils.showToastResource(2131952419);
                    } else {
                        DialogUtils.showToastResource(2131952421);
                    }
                } else if (i == 2) {
                    SettingsLauncher.open(activity, false);
                } else if (i == 3) {
                    int homeGuardRequest = HomeGuardActivity.REQUEST_CODE;
                    activity.startActivity(new Intent(activity, HomeGuardActivity.class));
                } else if (i == 4) {
                    // Confirmation dialog; the positive button reopens settings through mode
                    // 2 of this class.
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity, 0);
                    builder.setTitle(2131952435);
                    builder.setMessage(2131952436);
                    builder.setNegativeButton(2131951726, null)
                        .setPositiveButton(2131951728, new HomeGuardClickListener(activity, 2))
                        .show();
                }
                return;
            case 1:
                // An empty trace is replaced by a string resource, so the message never shows a
                // blank body.
                String text = AppUtils.readRestartTrace(activity);
                if (text.isEmpty()) {
                    text = activity.getString(2131952434);
                }
                // buildUpon keeps the access URL's scheme, authority and query but replaces its
                // path with /homeguard/restart.
                String url = Uri.parse(HomeGuardHandler.getAccessUrl()).buildUpon()
                        .path("/homeguard/restart")
                        .build()
                        .toString();
                new ControllerWrapper(activity, 2131952431,
                        activity.getString(2131951897) + "\n\n" + text, url);
                return;
            case 2:
                SettingsLauncher.open(activity, true);
                return;
            case 3:
                // releaseHomeEntries is called with true, and a toast appears only when it returns
                // false.
                if (!LauncherUtils.releaseHomeEntries(activity, true)) {
                    DialogUtils.showToastResource(2131952422);
                }
                return;
            case 4:
                int HOME_GUARD_REQUEST = HomeGuardActivity.REQUEST_CODE;
                activity.startActivity(new Intent(activity, HomeGuardActivity.class));
                return;
            default:
                int homeGuardRequest = HomeGuardActivity.REQUEST_CODE;
                // Same fallback as item 1 of mode 0, except that a successful system-settings
                // fallback shows no toast.
                if (LauncherUtils.openHomeSettings(activity)) {
                    DialogUtils.showToastResource(2131952420);
                } else if (!LauncherUtils.openSystemSettings(activity)) {
                    DialogUtils.showToastResource(2131952421);
                }
                return;
        }
    }
}
