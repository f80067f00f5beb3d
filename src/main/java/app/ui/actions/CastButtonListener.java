/*
 * Handles clicks on the cast screen's buttons, with the mode set at construction choosing the
 * action: passing the click to the activity's generic handler, cycling a display option, resetting
 * playback speed, opening a player chooser, or showing the controls. Every action reads or changes
 * state on the shared CastActivity.
 */
package app.ui.actions;

import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.CastActivity;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.custom.CustomUpDownView;
import com.github.tvbox.osc.ui.dialog.ChooserDialogFragment;

import app.ui.binding.PlayerControlBinding;
import app.ui.binding.ProgressItemBinding;

public final class CastButtonListener implements View.OnClickListener {
    public final int mode;
    public final CastActivity activity;

    public CastButtonListener(CastActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CastActivity castActivity = this.activity;
        // Mode 0 goes to CastActivity.handleClick, and modes 1 to 3 are handled here. Any other
        // value shows the controls.
        switch (this.mode) {
            case 0:
                CastActivity.handleClick(castActivity, view);
                return;
            case 1:
                int i = CastActivity.instanceCount;
                String[] stringArray2 = app.util.AppUtils.getStringArray2(2130903073);
                int current = castActivity.optionIndex;
                int i2;
                // Wraps around the string-array resource, so the index stays within that
                // resource's length. With three entries, index 2 goes back to 0 and index 0 goes
                // to 1.
                if (current == stringArray2.length - 1) {
                    i2 = 0;
                } else {
                    i2 = current + 1;
                    castActivity.optionIndex = i2;
                }
                castActivity.optionIndex = i2;
                castActivity.applyOption(i2);
                return;
            // The speed label shows whatever resetSpeed returns, so it matches the player after
            // the reset.
            case 2:
                ((CustomUpDownView) ((ProgressItemBinding) castActivity.binding.settingsPanel).upDownView1).setText(castActivity.player.resetSpeed());
                return;
            case 3:
                int i3 = CastActivity.instanceCount;
                ChooserDialogFragment chooserDialogFragment = new ChooserDialogFragment();
                // Preselects the current player kind in the chooser before it is bound to the
                // activity. The controls are hidden afterwards.
                int selected = FileNames.indexOf(castActivity.player.playerType);
                chooserDialogFragment.adapter.selected = selected;
                ((TextView) ((PlayerControlBinding) castActivity.binding.controlBar).hintText).getText().toString();
                chooserDialogFragment.bindHost(castActivity);
                castActivity.hideControls();
                return;
            default:
                int i4 = CastActivity.instanceCount;
                castActivity.showControls(true);
                return;
        }
    }
}
