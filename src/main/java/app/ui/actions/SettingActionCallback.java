/*
 * Handles the results of setting-screen config work, with the type given at construction choosing
 * the behaviour. A() saves the config (types 2 and 3), or for type 1 dismisses the loading dialog
 * and fires RefreshEvent calls. x() toasts a message and then does the same type 1 work, and B()
 * writes a string to a row label or toasts it. The type 1 path reads SettingActivity.type, which
 * the click listeners set before opening a config or selector dialog, so that field must hold 0 or
 * 1 before these callbacks run.
 */
package app.ui.actions;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

import app.async.AppHolder;
import app.async.VodConfig;
import com.github.tvbox.osc.event.RefreshEvent;

public final class SettingActionCallback extends com.google.android.material.datepicker.c {
    public final int type;
    public final SettingActivity activity;

    public SettingActionCallback(SettingActivity activity, int type) {
        super(1);
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void A() {
        // Type 1 picks its events from activity.type: 0 fires clear, refresh and update, 1 fires
        // only refresh, and any other value returns without even dismissing the loading dialog.
        switch (type) {
            case 1: {
                int configType = activity.type;
                if (configType == 0) {
                    DialogUtils.dismissLoading();
                    RefreshEvent.clear();
                    RefreshEvent.refresh();
                    RefreshEvent.update();
                    return;
                } else if (configType == 1) {
                    DialogUtils.dismissLoading();
                    RefreshEvent.refresh();
                    return;
                } else {
                    return;
                }
            }
            case 2:
                // SettingClickListener type 8 creates this case. The save comes before
                // refreshConfig, the reverse of the order in type 3.
                AppHolder.shared.getConfig().json("").save();
                activity.refreshConfig();
                return;
            case 3: {
                // SettingLongClickListener type 0 uses this case. refreshConfig runs first, and
                // loadConfig is called only when the saved config is not empty.
                activity.refreshConfig();
                Config config = AppHolder.shared.getConfig().json("").save();
                if (!config.isEmpty()) {
                    activity.loadConfig(config);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void B(String str) {
        // Type 0 shows the string in row1Text and type 1 toasts it; any other type drops it.
        switch (type) {
            case 0:
                activity.binding.row1Text.setText(str);
                return;
            case 1:
                DialogUtils.showToast(str);
                return;
            default:
                return;
        }
    }

    @Override
    public void x(String str) {
        switch (type) {
            // Unlike A(), the message is toasted first whatever activity.type holds, and the
            // events then follow the same 0/1 rules.
            case 1: {
                DialogUtils.showToast(str);
                int configType = activity.type;
                if (configType == 0) {
                    DialogUtils.dismissLoading();
                    RefreshEvent.clear();
                    RefreshEvent.refresh();
                    RefreshEvent.update();
                    return;
                } else if (configType == 1) {
                    DialogUtils.dismissLoading();
                    RefreshEvent.refresh();
                    return;
                } else {
                    return;
                }
            }
            default:
                return;
        }
    }
}
