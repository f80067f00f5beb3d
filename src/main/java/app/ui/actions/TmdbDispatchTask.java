/*
 * Runs one of four jobs for the TMDB details screen, chosen by mode, and each job reads the int
 * value in its own way. Mode 0 shows a message chosen by a code, opens the collection search for
 * the title if there is one, and closes the screen. Mode 1 moves the initial focus. The other
 * modes load the show details, from cache in mode 2 and from the network otherwise, and post the
 * result to the main thread.
 */
package app.ui.actions;

import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.CacheEntry;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.adapter.VodGridAdapter;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.cyvolio.downloadlib.MultiTaskRunnable;

import java.lang.ref.WeakReference;

import tasks.ShowResultTask;

public final class TmdbDispatchTask implements Runnable {
    public final int mode;
    public final TmdbActivity activity;
    /**
     * Its meaning depends on mode: a code choosing the toast in mode 0, the attempt count in mode
     * 1, and the show id in every other mode.
     */
    public final int value;

    public TmdbDispatchTask(TmdbActivity tmdbActivity, int value, int mode) {
        this.mode = mode;
        this.activity = tmdbActivity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                WeakReference weakReference = TmdbActivity.currentActivity;
                TmdbActivity tmdbActivity = this.activity;
                int i = this.value;
                // Values -1, 2 and 3 each pick their own message, and every other value shares a
                // fourth.
                DialogUtils.showToastResource(i == -1 ? 2131952479 : i == 2 ? 2131952477 : i == 3 ? 2131952478 : 2131952476);
                // The collection search opens only when a title is known, but the screen finishes
                // either way.
                if (!TextUtils.isEmpty(tmdbActivity.title)) {
                    CollectActivity.start(tmdbActivity, tmdbActivity.title, false, false);
                }
                tmdbActivity.finish();
                return;
            }
            case 1: {
                WeakReference weakReference = TmdbActivity.currentActivity;
                TmdbActivity tmdbActivity = this.activity;
                // Skips focusing when the screen is closing or the user has already interacted, so
                // automatic focus never overrides a user's choice.
                if (!tmdbActivity.isFinishing() && !tmdbActivity.userInteracted) {
                    // 0 is View.VISIBLE, so a shown continue button takes focus ahead of the grid.
                    if (tmdbActivity.binding.continueButton.getVisibility() == 0) {
                        tmdbActivity.binding.continueButton.requestFocus();
                    } else {
                        // Focus the first grid item, retrying while it is not laid out yet
                        int position = 0;
                        VodGridAdapter vodAdapter = tmdbActivity.vodAdapter;
                        if (vodAdapter != null) {
                            // With no adapter, position 0 is tried. With an adapter, position 1 is
                            // tried when pinned items exist, and otherwise the first item after the
                            // header and divider.
                            position = !vodAdapter.pinnedVods.isEmpty() ? 1 : vodAdapter.dividerPosition() + 1;
                        }
                        View view = null;
                        // A missing layout manager, or an item not yet laid out, leaves view null
                        // and leads to the retry with the attempt count raised by one.
                        if (position >= 0 && ((VerticalGridView) tmdbActivity.binding.episodeGrid).getLayoutManager() != null) {
                            view = ((VerticalGridView) tmdbActivity.binding.episodeGrid).getLayoutManager().findViewByPosition(position);
                        }
                        if (view != null) {
                            view.requestFocus();
                        } else {
                            tmdbActivity.scheduleRetry(this.value + 1);
                        }
                    }
                }
                return;
            }
            case 2: {
                TmdbActivity tmdbActivity = this.activity;
                int showId = this.value;
                WeakReference weakReference = TmdbActivity.currentActivity;
                Object cachedShow;
                try {
                    // Reads only the cached JSON. Any read or parse failure yields a null show,
                    // which is still posted.
                    cachedShow = TmdbClient.parseShow(TmdbClient.loadCachedJson(TmdbClient.tvDetailsUrl(showId)));
                } catch (Exception e) {
                    cachedShow = null;
                }
                // The cached show is delivered only to a live, non-inline screen that is not
                // finishing.
                if (!tmdbActivity.destroyed && !tmdbActivity.inlineMode && !tmdbActivity.isFinishing()) {
                    App.runOnMainThread(new MultiTaskRunnable(tmdbActivity, cachedShow, 29));
                }
                return;
            }
            default: {
                int showId = this.value;
                WeakReference weakReference = TmdbActivity.currentActivity;
                TmdbActivity tmdbActivity = this.activity;
                Object show;
                try {
                    // Fetches fresh JSON and stores it in the cache. On failure show stays null,
                    // but the cache timestamp is still read and posted.
                    show = TmdbClient.parseShow(TmdbClient.fetchAndCache(TmdbClient.tvDetailsUrl(showId)));
                } catch (Exception e) {
                    show = null;
                }
                CacheEntry cacheEntry = TmdbClient.readCache(TmdbClient.tvDetailsUrl(showId));
                // With no cache entry the timestamp is 0. The result is posted without checking
                // whether the screen is still alive.
                long timestamp = cacheEntry == null ? 0L : cacheEntry.timestamp;
                App.runOnMainThread(new ShowResultTask(tmdbActivity, show, timestamp, 2));
                return;
            }
        }
    }
}
