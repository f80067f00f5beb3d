/*
 * Hands follow-up work for a SourceVerifyActivity to a runnable chosen by action number. Action 0
 * sets fallbackAllowed, then queues action 1 on the main thread. Any other action refreshes the
 * verification state.
 */
package app.ui.actions;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.SourceVerifyActivity;

public final class SourceVerifyRunnable implements Runnable {
  public final int action;
  public final SourceVerifyActivity activity;

  public SourceVerifyRunnable(SourceVerifyActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void run() {
    SourceVerifyActivity act = activity;
    switch (action) {
      case 0:
        act.fallbackAllowed = true;
        App.runOnMainThread(new SourceVerifyRunnable(act, 1));
        return;
      default:
        Vod updatedVodInfoFinal = SourceVerifyActivity.pendingVod;
        act.refreshVerifyState();
        return;
    }
  }
}
