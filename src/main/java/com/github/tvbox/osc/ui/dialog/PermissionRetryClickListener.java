/*
 * On click, runs the app's NetworkChecker against the current activity, or against the base
 * context when there is no current activity. It shows a toast resource unless the checker exists
 * and its check returns true.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;

import app.util.NetworkChecker;

import com.github.tvbox.osc.App;

public final class PermissionRetryClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        App app = App.instance;
        NetworkChecker checker = app.serverTimer;
        if (checker != null && checker.check(app.currentActivity == null ?
            app.getBaseContext() : app.currentActivity)) {
            return;
        }
        DialogUtils.showToastResource(2131952432);
    }
}
