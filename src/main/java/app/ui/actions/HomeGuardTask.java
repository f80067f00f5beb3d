/*
 * Runnable given to confirmation dialogs on the home guard screen; the action set at construction
 * decides what happens once the user agrees. 0 stops the session, 1 turns keep ADB on, and any
 * other value enables the guard.
 */
package app.ui.actions;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.HomeGuardActivity;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import app.guard.HomeGuardHelper;

public final class HomeGuardTask implements Runnable {
    public final int action;
    public final HomeGuardActivity activity;

    public HomeGuardTask(HomeGuardActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.stopSession();
                return;
            case 1:
                HomeGuardHelper.setKeepAdb(activity, true);
                activity.updateUiState();
                return;
            default:
                // Enable the guard, then ask for the accessibility service if it is off.
                if (!HomeGuardHelper.setGuardEnabled(activity, true)) {
                    DialogUtils.showToastResource(R.string.home_guard_master_write_failed);
                }
                // The UI is refreshed, and accessibility is checked, even when the write above
                // failed.
                activity.updateUiState();
                if (!HomeGuardHelper.isAccessibilityEnabled(activity)) {
                    activity.openAccessibilitySettings();
                }
                return;
        }
    }
}
