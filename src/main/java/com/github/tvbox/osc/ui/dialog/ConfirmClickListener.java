/*
 * Handles a dialog button click by opening the settings dialog for the stored value. In mode 1 it
 * first asks the user to confirm a playback reset. The confirmation's OK button gets a new
 * listener in mode 0, so confirming ends in the same settings call with the same value and
 * callback.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.R;
import settings.CursorUtil;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Context context;
    public final int value;
    public final Runnable callback;

    public ConfirmClickListener(Context context, int value, Runnable callback, int mode) {
        this.mode = mode;
        this.context = context;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode 0 and every mode other than 1 go straight to the settings dialog; only mode 1 adds
        // the confirmation step.
        switch (mode) {
            case 0:
                CursorUtil.showSettingsDialog(context, value, callback);
                break;
            case 1:
                Context ctx = context;
                new AlertDialog.Builder(ctx, R.style.CompatAlertDialog)
                        .setTitle(R.string.playback_reset_title)
                        .setMessage(R.string.playback_reset_message)
                        .setPositiveButton(R.string.app_ok,
                                new ConfirmClickListener(ctx, value, callback, 0)
                        ).show();
                break;
            default:
                CursorUtil.showSettingsDialog(context, value, callback);
        }
    }
}
