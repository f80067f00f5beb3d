/*
 * Click listener for PlayerSettingsDialog: mode 0 calls resetValues, and any other mode dismisses
 * the AlertDialog held in that object's dialog field.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final PlayerSettingsDialog scaleDialog;

    public DialogClickListener(PlayerSettingsDialog dialog, int mode) {
        this.mode = mode;
        this.scaleDialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                scaleDialog.resetValues();
                return;
            default:
                scaleDialog.dialog.dismiss();
                return;
        }
    }
}
