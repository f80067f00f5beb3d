/*
 * Receives the answer of the relaunched home screen. On RESULT_OK it records a home_shown restart
 * trace and finishes the RestartActivity.
 */
package app.ui.actions;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.github.tvbox.osc.ui.activity.RestartActivity;

import app.util.AppUtils;

/**
 * Sent along to the relaunched home ("restart_complete"): its answer ends the restart bridge.
 */
public final class HomeLaunchCallback extends ResultReceiver {
    public final RestartActivity activity;

    public HomeLaunchCallback(RestartActivity activity, Handler handler) {
        // The handler picks the thread that onReceiveResult runs on.
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Any other result code leaves the restart screen open.
        if (resultCode == Activity.RESULT_OK) {
            AppUtils.writeRestartTrace(activity, "home_shown", false);
            if (!activity.isFinishing()) activity.finish();
        }
    }
}
