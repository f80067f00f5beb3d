package tasks;

import com.github.tvbox.osc.ui.activity.SettingCustomActivity;

/**
 * Runs on the custom settings screen after a setting changed: kind 1 reads every row's value into
 * its view again.
 */
public final class ActionRunnable implements Runnable {
    public final SettingCustomActivity activity;
    public final int kind;

    public ActionRunnable(SettingCustomActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) activity.initData();
    }
}
