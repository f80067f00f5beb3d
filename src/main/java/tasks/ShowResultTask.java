package tasks;

import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.ui.activity.TmdbActivity;

/**
 * Hands TmdbActivity the show details fetched from TMDB (TmdbDispatchTask's network step) on the
 * main thread: a fresh show replaces the shown one and is bound again; a failed fetch (null) keeps
 * the shown details and marks the update time as failed.
 */
public final class ShowResultTask implements Runnable {
    public final TmdbActivity activity;
    public final TmdbShow show;
    public final long timestamp;

    public ShowResultTask(TmdbActivity activity, Object show, long timestamp, int kind) {
        this.activity = activity;
        this.show = (TmdbShow) show;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        TmdbActivity page = activity;
        if (page.destroyed || page.inlineMode || page.isFinishing()) return;
        page.detailLoading = false;
        page.castLoading = show == null;
        // Only details of the show on screen are applied; the season shown stays selected.
        if (show != null && show.getSeasons() != null && page.show != null && show.getId() == page.show.getId()) {
            page.show = show;
            page.showUpdateTime = timestamp;
            page.seasons = TmdbActivity.filterSeasons(show.getSeasons());
            page.bindShowInfo(page.currentSeason);
        }
        page.updateSearchButton();
    }
}
