/*
 * Runs a stored Runnable when a dialog button is clicked. Both branches do the same thing, and the
 * clicked button's index is not used.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;

import com.github.tvbox.osc.ui.activity.HomeGuardActivity;

public final class RunOnClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;
    /**
     * Chooses the branch; 0 and every other value both just run action.
     */
    public final int mode;

    public RunOnClickListener(int i, Runnable runnable) {
        this.mode = i;
        this.action = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Runnable runnable = this.action;
        switch (this.mode) {
            case 0:
                runnable.run();
                return;
            default:
                int code = HomeGuardActivity.REQUEST_CODE;
                runnable.run();
                return;
        }
    }
}
