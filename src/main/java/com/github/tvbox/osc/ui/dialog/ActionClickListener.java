/*
 * Routes a click to a SettingsController by the action number fixed at construction. Actions 0 to
 * 5 pass their own number to onSettingChanged. Action 6 does the same only when the player
 * controller's confirmed flag is already set, and otherwise asks for confirmation first. Any other
 * number dismisses the owner's dialog.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import actions.ConfirmActionListener;
import androidx.appcompat.app.AppCompatActivity;
import android.app.Dialog;
import app.support.SettingsController;
import dialogs.AlertDialogBuilder;
import app.playback2.PlayerController;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed per instance and chosen by whoever builds the listener, so one class serves several
     * buttons.
     */
    public final int action;
    public final SettingsController owner;

    public ActionClickListener(SettingsController owner, int i) {
        this.action = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.owner.onSettingChanged(0);
                return;
            case 1:
                this.owner.onSettingChanged(1);
                return;
            case 2:
                this.owner.onSettingChanged(2);
                return;
            case 3:
                this.owner.onSettingChanged(3);
                return;
            case 4:
                this.owner.onSettingChanged(4);
                return;
            case 5:
                this.owner.onSettingChanged(5);
                return;
            case 6:
                SettingsController expandManager = this.owner;
                // The owner's playerController field must hold a PlayerController, or the cast
                // throws before any dialog appears.
                if (((PlayerController) expandManager.playerController).confirmed) {
                    expandManager.onSettingChanged(6);
                    return;
                } else {
                    // Ask for confirmation before applying this setting.
                    AlertDialogBuilder builder = new AlertDialogBuilder((AppCompatActivity) expandManager.root, 0);
                    builder.setTitle(2131952274);
                    builder.setMessage(2131952275);
                    // The setting is not applied on this path. The positive button hands the owner
                    // to ConfirmActionListener with mode 1, and the negative button's null
                    // listener leaves it to close the dialog and do nothing else.
                    builder.setNegativeButton(2131951726, null).setPositiveButton(2131951728, new ConfirmActionListener(1, expandManager)).show();
                    return;
                }
            // Every number outside 0 to 6 lands here, negative ones included. The owner's inflater
            // field must hold a Dialog for the cast to succeed.
            default:
                ((Dialog) this.owner.inflater).dismiss();
                return;
        }
    }
}
