/*
 * Wraps one of three follow-up actions as a Runnable, chosen by the constructor used. Kind 0
 * forwards a search result to a CollectActivity. Kind 1 runs a HomeGuardSetup and reports its
 * progress through the activity's handler. Any other kind records an episode verification on a Vod
 * and updates a SourceVerifyActivity's list. The constructors store their int and boolean
 * arguments in year and flag, whatever those values mean for that kind.
 */
package app.ui.actions;

import android.os.Handler;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.HomeGuardActivity;
import com.github.tvbox.osc.ui.activity.SourceVerifyActivity;
import com.github.tvbox.osc.ui.adapter.VodSiteAdapter;

import app.base.BaseActivity;
import app.guard.HomeGuardSetup;

public final class GuardTask implements Runnable {
    public final int kind;
    public final BaseActivity target;
    /**
     * Holds the constructor's int argument: for kind 0 the request id, and otherwise the value
     * passed on to performSetup or setTmdbYearState.
     */
    public final int year;
    public final boolean flag;
    public final Object payload;

    public GuardTask(CollectActivity t, int i, Result a, boolean b) {
        kind = 0; target = t; year = i; payload = a; flag = b;
    }

    public GuardTask(HomeGuardActivity t, HomeGuardSetup setup, int i, boolean b) {
        kind = 1; target = t; payload = setup; year = i; flag = b;
    }

    public GuardTask(SourceVerifyActivity t, Vod value, boolean b, int i) {
        kind = 2; target = t; payload = value; flag = b; year = i;
    }

    @Override public final void run() {
        switch (kind) {
            case 0: applySearchResult();
                break;
            case 1: runSetup();
                break;
            default: applyVerification();
                break;
        }
    }

    private void applySearchResult() {
        ((CollectActivity) target).onSearchResult(year, (Result) payload, flag);
    }

    private void runSetup() {
        HomeGuardSetup setup = (HomeGuardSetup) payload;
        HomeGuardActivity guardActivity = (HomeGuardActivity) target;
        Handler handler = guardActivity.handler;
        try {
            // Each progress value is posted to the handler, so the log is appended on the
            // handler's thread rather than on the thread running this task.
            setup.performSetup(year, flag, value -> handler.post(() -> guardActivity.appendLog(String.valueOf(value))));
        } catch (Exception e) {
            // A failure shows its message and a retry option; String.valueOf turns a null message
            // into the text "null".
            handler.post(() -> {
                guardActivity.showStatus(String.valueOf(e.getMessage()));
                guardActivity.showRetry();
            });
        } finally {
            // Runs on both success and failure: the setup is closed, then applySetup is posted
            // behind any log or error posts already queued on the same handler.
            setup.close();
            handler.post(() -> HomeGuardActivity.applySetup(guardActivity, setup));
        }
    }

    private void applyVerification() {
        SourceVerifyActivity sva = (SourceVerifyActivity) target;
        // Does nothing once the activity is finishing or destroyed.
        if (sva.isFinishing() || sva.isDestroyed()) return;

        Vod vod = (Vod) payload;
        vod.setTmdbEpisodeVerified(true);
        vod.setTmdbEpisodeHit(flag);
        vod.setTmdbYearState(year);

        VodSiteAdapter adapter = sva.adapter;
        // A vod that is now a valid match moves out of the secondary list; otherwise its row is
        // only redrawn where it stands.
        if (sva.isValidMatch(vod)) {
            // Move the vod from the secondary list to the end of the primary list
            int index = VodSiteAdapter.indexOfVod(adapter.secondaryVods, vod);
            if (index >= 0) {
                int primarySize = adapter.primaryVods.size();
                // Adapter position 0 comes before the primary list, so primary item i sits at i +
                // 1 and secondary item i sits one past the divider. For example, with 3 primary
                // vods and secondary index 2, the row moves from dividerPosition() + 3 to position
                // 4.
                int secondaryIndex = adapter.dividerPosition() + 1 + index;
                int primaryIndex = primarySize + 1;
                adapter.secondaryVods.remove(index);
                adapter.primaryVods.add(vod);
                adapter.notifyItemMoved(secondaryIndex, primaryIndex);
                adapter.notifyItemChanged(primaryIndex);
                adapter.notifyItemChanged(0);
                adapter.notifyItemChanged(adapter.dividerPosition());
            }
        } else {
            int dataPos = VodSiteAdapter.indexOfVod(adapter.primaryVods, vod);
            int position;
            if (dataPos >= 0) {
                position = dataPos + 1;
            } else {
                int secondaryPos = VodSiteAdapter.indexOfVod(adapter.secondaryVods, vod);
                // A result of -1 means the vod is in neither list, so no row is refreshed.
                position = secondaryPos < 0 ? -1 : adapter.dividerPosition() + 1 + secondaryPos;
            }
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            }
        }
        // Decrements excludedCount, clamped so that it never goes below zero.
        sva.excludedCount = Math.max(0, sva.excludedCount - 1);
        sva.refreshVerifyState();
    }
}
