/*
 * Handles long presses on setting rows. Type 0 reloads the config by passing SettingActionCallback
 * type 3 to App.runOnBackground. The other types open a ConfigDialog in edit mode after writing
 * the matching 0 or 1 to activity.type.
 */
package app.ui.actions;

import android.view.View;

import async.ActionRunnable;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.dialog.ConfigDialog;

public final class SettingLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final SettingActivity activity;

    public SettingLongClickListener(SettingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        SettingActivity settingActivity = activity;
        switch (type) {
            case 0:
                App.runOnBackground(new ActionRunnable(new SettingActionCallback(settingActivity, 3), 3));
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            case 1: {
                ConfigDialog configDialog = new ConfigDialog(settingActivity);
                settingActivity.type = 0;
                configDialog.type = 0;
                // edit is set before show(), which is the only difference from the plain-tap
                // config dialog.
                configDialog.edit = true;
                configDialog.show();
                return true;
            }
            // Any type other than 0 and 1 edits config type 1, like SettingClickListener type 2
            // but with edit set.
            default: {
                ConfigDialog configDialog = new ConfigDialog(settingActivity);
                settingActivity.type = 1;
                configDialog.type = 1;
                configDialog.edit = true;
                configDialog.show();
                return true;
            }
        }
    }
}
