package app.ui.actions;

import android.os.IBinder;

import com.github.tvbox.osc.ui.activity.RestartActivity;

import app.util.AppUtils;

/**
 * Tells the restart bridge that the old app process has ended, so home may start.
 */
public final class ProcessDeathRecipient implements IBinder.DeathRecipient {
    public final RestartActivity activity;

    public ProcessDeathRecipient(RestartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void binderDied() {
        // Binder deaths arrive on a binder thread; the bridge's state is touched on its handler.
        activity.handler.post(() -> {
            activity.oldProcessDead = true;
            AppUtils.writeRestartTrace(activity, "old_process_dead", false);
            activity.notifyReadyIfPossible();
        });
    }
}
