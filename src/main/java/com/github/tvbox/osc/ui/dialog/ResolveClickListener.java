/*
 * Handles a choice in a dialog list of ResolveInfo entries: the entry at the clicked index is
 * passed to LauncherUtils.switchToOtherHome together with the isTv flag. When that call returns
 * false, TV devices are sent to SettingsLauncher, and other devices get a toast.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import launcher.SettingsLauncher;
import app.util.LauncherUtils;

public final class ResolveClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final List<ResolveInfo> resolveList;
    public final boolean isTv;

    public ResolveClickListener(Activity activity, ArrayList<ResolveInfo> resolveList, boolean isTv) {
        this.activity = activity;
        this.resolveList = resolveList;
        this.isTv = isTv;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is used directly as an index, so resolveList must be in the same order as the
        // dialog's items.
        if (!LauncherUtils.switchToOtherHome(activity, resolveList.get(which), isTv)) {
            if (isTv) {
                SettingsLauncher.launch(activity);
            } else {
                DialogUtils.showToastResource(2131952423);
            }
        }
    }
}
