/*
 * Handles clicks on an input dialog's buttons by action code: action 0 copies the trimmed input
 * text into the player-settings row, then closes the dialog, and any other action only closes it.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import com.github.tvbox.osc.ui.activity.SettingPlayerActivity;

public final class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final InputDialog owner;

    public DialogButtonListener(InputDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                String ua = owner.binding.inputText.getText().toString().trim();
                ((SettingPlayerActivity) owner.activity).binding.row21Text.setText(ua);
                com.bumptech.glide.d_2.M(ua, "ua");
                owner.dialog.dismiss();
                return;
            default:
                owner.dialog.dismiss();
                return;
        }
    }
}
