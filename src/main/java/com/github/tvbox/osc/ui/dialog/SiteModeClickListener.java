/*
 * Handles clicks for a TransformHolder by action number. Action 0 flips site_mode and refreshes.
 * Actions 1 and 2 set the PlayerOptionAdapter's checked state from its state field. Every other
 * action picks a mode from whether the clicked view is activated.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import com.github.tvbox.osc.ui.adapter.PlayerOptionAdapter;

import transform.TransformHolder;

public final class SiteModeClickListener implements View.OnClickListener {
    public final int action;
    public final TransformHolder owner;

    public SiteModeClickListener(TransformHolder manager, int i) {
        this.action = i;
        this.owner = manager;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Math.abs(v - 1) turns 1 into 0 and 0 into 1, so the flip holds only for those
                // two values; a 2 would become 1.
                TransformHolder manager = this.owner;
                // Toggle the stored site mode between 0 and 1.
                com.bumptech.glide.d_2.M(Math.abs(com.bumptech.glide.d_2.B("site_mode", 1) - 1), "site_mode");
                manager.refresh();
                return;
            case 1:
                PlayerOptionAdapter adapter = (PlayerOptionAdapter) this.owner.listAdapter;
                // Action 1 checks unless state is 3, and action 2 checks only when state is 3, so
                // the two give opposite results.
                adapter.setChecked(adapter.state != 3);
                return;
            case 2:
                PlayerOptionAdapter adapter2 = (PlayerOptionAdapter) this.owner.listAdapter;
                adapter2.setChecked(adapter2.state == 3);
                return;
            // Action 3: an activated view selects 0, otherwise 1.
            case 3:
                this.owner.selectMode(!view.isActivated() ? 1 : 0);
                return;
            // Every other action: an activated view selects 0, otherwise 2.
            default:
                this.owner.selectMode(view.isActivated() ? 0 : 2);
                return;
        }
    }
}
