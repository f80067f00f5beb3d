/*
 * Looks up detail results for a keyword and year off the main thread and hands them, with the
 * page, category and vod, to MainThreadTask for the TmdbActivity. A failed lookup is replaced by
 * an empty Result, so the main-thread step always runs.
 */
package app.ui.actions;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.TmdbActivity;

import androidx.lifecycle.ViewModelProvider;

import app.live.MainThreadTask;
import app.live.SiteViewModel;

public final class TmdbLookupTask implements Runnable {
    public final TmdbActivity activity;
    public final String keyword;
    public final String year;
    public final int page;
    public final String category;
    public final Vod vod;

    public TmdbLookupTask(TmdbActivity activity, String keyword, String year, int page,
            String category, Vod vod) {
        this.activity = activity;
        this.keyword = keyword;
        this.year = year;
        this.page = page;
        this.category = category;
        this.vod = vod;
    }

    @Override public final void run() {
        TmdbActivity tmdb = activity;

        if (tmdb.listCache == null) {
            // Creates the activity's SiteViewModel on first use, and later runs reuse the same
            // instance.
            tmdb.listCache = new ViewModelProvider(tmdb).get(SiteViewModel.class);
        }
        Result result;
        try {
            result = SiteViewModel.getDetail(keyword, year);
        } catch (Exception e) {
            result = Result.empty();
        }

        App.runOnMainThread(new MainThreadTask(tmdb, page, category, vod, result));
    }
}
