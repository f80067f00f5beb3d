/*
 * Bundles the steps of a TmdbSearchActivity search as one Runnable selected by kind. Kind 0 runs
 * the TMDB query and posts the hits, together with a season number parsed from the keyword, to
 * SecondaryDispatchTask kind 7. When TMDB is off, or the intent asks for Douban only, kind 0
 * instead posts kind 1, which shows loading. Kind 3 runs a Douban search and posts its results
 * through UiUpdateTask kind 3, and kind 2 and any other value move focus to the first result row.
 */
package app.ui.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DoubanSearch;
import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;

import app.dispatch.SecondaryDispatchTask;
import lifecycle.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public final class SearchTask implements Runnable {
    public final int kind;
    public final TmdbSearchActivity activity;

    public SearchTask(TmdbSearchActivity t, int what) {
        this.kind = what;
        this.activity = t;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                runSearch();
                break;
            case 1:
                runSearchShowLoading();
                break;
            case 2:
                runFocusRetry();
                break;
            case 3:
                runDoubanFallback();
                break;
            default:
                runFocusCheck();
                break;
        }
    }

    private void runSearch() {
        if (!AppPrefs.isTmdbEnabled() || activity.getIntent().getBooleanExtra("doubanOnly", false)) {
            App.runOnMainThread(new SearchTask(activity, 1));
            return;
        }
        int seasonHint = TitleCleaner.parseSeasonNumber(activity.keyword);
        List shows = null;
        try {
            // A failed query leaves shows null, and that null is still posted so the main-thread
            // step always runs.
            shows = TmdbClient.searchShows(activity.keyword);
        } catch (Exception e) {
        }
        App.runOnMainThread(new SecondaryDispatchTask(activity, shows, seasonHint, 7));
    }

    private void runSearchShowLoading() {
        activity.showLoading();
    }

    private void runFocusRetry() {
        RecyclerView list = (RecyclerView) activity.binding.resultList;
        if (list.getLayoutManager().findViewByPosition(0) != null) {
            list.getLayoutManager().findViewByPosition(0).requestFocus();
        }
    }

    private void runDoubanFallback() {
        // Requests twenty Douban results and posts the list as returned.
        ArrayList doubanResults = DoubanSearch.searchWeixin(20, activity.keyword);
        App.runOnMainThread(new UiUpdateTask(activity, doubanResults, 3));
    }

    private void runFocusCheck() {
        TmdbSearchActivity act = activity;
        // Unlike kind 2, this skips a finishing activity and a list that has no layout manager.
        if (!act.isFinishing() && ((RecyclerView) act.binding.resultList).getLayoutManager() != null) {
            View focused = ((RecyclerView) act.binding.resultList).getLayoutManager().findViewByPosition(0);
            if (focused != null) {
                focused.requestFocus();
            }
        }
    }
}
