package app.ui.actions;

import android.app.Activity;

/**
 * A deferred step on an activity. Kind 0 recreates it, so a new language shows on every row.
 */
public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) activity.recreate();
    }
}
