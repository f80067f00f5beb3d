/*
 * Calls ScaleManager.setEnabled(false) every time the dialog it is attached to is dismissed.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;

import app.util.ScaleManager;

public final class FlagResetOnDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ScaleManager.setEnabled(false);
    }
}
