/*
 * Receives the result of a restart handoff on the given Handler: RESULT_OK with a pending restart
 * logs and ends this process, RESULT_CANCELED logs and clears the pending flag shared through
 * NetworkChecker, and any other code is ignored.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.ResultReceiver;

public final class RestartReceiver extends ResultReceiver {

	public final NetworkChecker state;
	public final Context context;

	public RestartReceiver(NetworkChecker state, Handler handler, Context context) {
		super(handler);
		this.state = state;
		this.context = context;
	}

	@Override
	public final void onReceiveResult(int resultCode, Bundle resultData) {
		Context ctx = context;
		NetworkChecker s = state;
		if (resultCode == Activity.RESULT_OK && s.restartPending) {
			AppUtils.writeRestartTrace(
					ctx, "old_process_exit", false
			);
			Process.killProcess(Process.myPid());
			System.exit(0);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			AppUtils.writeRestartTrace(
					ctx, "handoff_canceled", false
			);
			// Once the flag is cleared, a later RESULT_OK no longer ends the process.
			s.restartPending = false;
		}
	}
}
