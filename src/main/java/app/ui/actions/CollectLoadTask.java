/*
 * Runs one of two background searches for the keyword shown in a CollectActivity and turns the
 * hits into Vod cards for the main thread. Kind 0 queries TMDB, looks at no more than the first
 * eight hits, and drops titles whose details cannot be loaded; for series it also drops them when
 * the chosen season's episodes cannot be loaded. Kind 1 queries Douban and keeps at most eight
 * results, and any other kind reports an empty result directly. Both paths check requestId against
 * the activity's searchId and check the thread's interrupt flag before and after the network call,
 * so a superseded or cancelled search posts nothing. Results go out through CollectResultTask,
 * tagged 1 for TMDB and 0 for Douban.
 */
package app.ui.actions;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DoubanSearch;
import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.api.SearchResult;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.TmdbHistory;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbSeason;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.ui.activity.CollectActivity;

import lifecycle.AppPrefs;
import support.IndexFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CollectLoadTask implements Runnable {
    public final int kind;
    public final CollectActivity activity;
    /**
     * Identifies the search this task serves; it is compared with activity.searchId so that
     * results of an older search are dropped.
     */
    public final int requestId;

    public CollectLoadTask(CollectActivity activity, int requestId, int kind) {
        this.kind = kind;  // 0 = TMDB search, 1 = Douban search, otherwise an empty result
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override public final void run() {
        switch (kind) {
            case 0:
                loadTmdbResults();
                break;
            case 1:
                loadDoubanResults();
                break;
            default:
                // This call is made directly from run, on whatever thread runs the task, rather
                // than being posted to the main thread.
                activity.onSearchResult(requestId, Result.empty(), false);
                break;
        }
    }

    private void loadTmdbResults() {
        String keyword = activity.getKeyword();
        // Returns early if a newer search replaced this one while the task waited to start.
        if (requestId != activity.searchId) return;
        if (Thread.currentThread().isInterrupted()) return;

        List<TmdbShow> shows = null;
        // Any failure, including errors that are not Exceptions, is swallowed; shows stays null
        // and the method then posts nothing.
        try { shows = TmdbClient.searchShows(keyword); }
        catch (Throwable t) { }

        // Checks again after the network call, since the user may have started another search or
        // cancelled this one while it ran.
        if (shows == null) return;
        if (Thread.currentThread().isInterrupted()) return;
        if (requestId != activity.searchId) return;

        ArrayList<Vod> vods = new ArrayList<Vod>();
        // Only the first eight hits are examined, e.g. 20 hits gives subList(0, 8) and 3 hits
        // gives subList(0, 3); skipped hits can leave fewer than eight cards.
        for (TmdbShow show : shows.subList(0, Math.min(shows.size(), 8))) {
            // An interrupt ends the loop, but any cards already built are still posted below.
            if (Thread.currentThread().isInterrupted()) break;

            int savedSeason = 0;
            if ("tv".equals(show.getMediaType())) {
                // A stored history keyed "tv/<id>" supplies the season last watched, but only when
                // its saved position is above zero.
                TmdbHistory history = AppDatabase.get().getTmdbHistoryDao().find("tv/" + show.getId());
                if (history != null && history.getPosition() > 0L) savedSeason = history.getSeason();
            }

            // Hits with a non-positive id are skipped, and so is every hit while TMDB is turned
            // off in preferences.
            if (show.getId() <= 0 || Thread.currentThread().isInterrupted() || !AppPrefs.isTmdbEnabled()) continue;

            // Skip titles whose details, or for series the episodes of the chosen season, cannot be loaded
            if (!show.isPerson()) {
                try {
                    if ("movie".equals(show.getMediaType())) {
                        if (TmdbClient.parseShow(TmdbClient.loadCachedJson("https://api.themoviedb.org/3/movie/"
                                + show.getId() + "?language=zh-CN&append_to_response=credits")) == null) {
                            continue;
                        }
                    } else {
                        // A non-person hit whose media type is neither movie nor tv is dropped.
                        if (!"tv".equals(show.getMediaType())) continue;
                        TmdbShow details = TmdbClient.parseShow(TmdbClient.loadCachedJson(TmdbClient.tvUrl(show.getId())));
                        if (details == null || details.getSeasons() == null) continue;
                        // Starts from the season chosen by latestSeasonNumber; the saved season
                        // replaces it only if the show still lists that season with at least one
                        // episode, e.g. saved season 2 with seasons 1 to 3 present gives 2, while
                        // saved season 5 that is no longer listed keeps the default.
                        int seasonNumber = TitleCleaner.latestSeasonNumber(details.getSeasons());
                        if (savedSeason > 0) {
                            for (TmdbSeason season : details.getSeasons()) {
                                if (season.getSeasonNumber() == savedSeason && season.getEpisodeCount() > 0) {
                                    seasonNumber = savedSeason;
                                }
                            }
                        }
                        // A season number of zero or less leaves no episodes to check, so the show
                        // is dropped.
                        if (seasonNumber <= 0 || Thread.currentThread().isInterrupted()) continue;
                        if (TmdbClient.parseEpisodes(TmdbClient.loadCachedJson(
                                TmdbClient.seasonUrl(show.getId(), seasonNumber))).isEmpty()) {
                            continue;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while loading or parsing drops only this hit, and the loop
                    // moves on to the next one.
                    continue;
                }
            }

            String mediaType = show.getMediaType();
            Vod vod = new Vod();
            // Joins the prefix, the media type and the numeric id, e.g. a movie with id 603
            // becomes tmdb:movie/603.
            vod.setVodId(IndexFormatUtil.concat("tmdb:", mediaType, "/").append(show.getId()).toString());
            // Falls back to the original title when the localized name is empty.
            vod.setVodName(show.getName().isEmpty() ? show.getOriginalName() : show.getName());
            // Persons use their profile picture at the smaller w185 size; everything else uses the
            // poster at w500.
            vod.setVodPic(TmdbClient.imageUrl("person".equals(mediaType) ? show.getProfilePath() : show.getPosterPath(),
                    "person".equals(mediaType) ? "w185" : "w500"));

            StringBuilder remarks = new StringBuilder();
            if ("person".equals(mediaType)) {
                remarks.append(activity.getString(2131952492));
                int count = 0;
                // Appends at most two non-empty known-for titles, the first after a middle dot and
                // the second after a slash; empty names are skipped and do not count toward the
                // two.
                for (TmdbShow knownFor : show.getKnownFor()) {
                    if (count >= 2) break;
                    String name = knownFor.getName().isEmpty() ? knownFor.getOriginalName() : knownFor.getName();
                    if (name.isEmpty()) continue;
                    remarks.append(count == 0 ? " \u00b7 " : " / ").append(name);
                    count++;
                }
            } else {
                if (!show.getFirstAirDate().isEmpty()) {
                    // Keeps only the first four characters of the date, e.g. "2019-05-01" gives
                    // "2019".
                    remarks.append(show.getFirstAirDate().substring(0, 4)).append(" \u00b7 ");
                }
                remarks.append("movie".equals(mediaType) ? activity.getString(2131952491) : activity.getString(2131952493));
                if (show.getVoteAverage() > 0.0) {
                    // Formats the rating to one decimal in the default locale, e.g. 8.46 gives
                    // "8.5"; averages of zero or below are left out.
                    remarks.append(" \u00b7 ").append(String.format(Locale.getDefault(), "%.1f", new Object[]{Double.valueOf(show.getVoteAverage())}));
                }
            }
            vod.setVodRemarks(remarks.toString());
            vod.setSite(Site.get("tmdb", "TMDB"));
            vods.add(vod);
        }
        // Nothing is posted when every hit was skipped.
        if (vods.isEmpty()) return;
        // Tag 1 tells CollectResultTask that these are TMDB cards.
        App.runOnMainThread(new CollectResultTask(activity, requestId, vods, 1));
    }

    private void loadDoubanResults() {
        String keyword = activity.getKeyword();
        if (requestId != activity.searchId) return;
        if (Thread.currentThread().isInterrupted()) return;

        // Asks for twelve results, of which at most eight are kept below.
        ArrayList<SearchResult> doubanResults = DoubanSearch.searchWeixin(12, keyword);
        if (doubanResults.isEmpty()) return;
        if (Thread.currentThread().isInterrupted()) return;
        if (requestId != activity.searchId) return;

        ArrayList<Vod> vods = new ArrayList<Vod>();
        for (SearchResult r : doubanResults) {
            // Every result becomes a card, so this keeps the first eight results in order.
            if (vods.size() >= 8) break;

            Vod vod = new Vod();
            // Card ids take the form douban:<id>.
            vod.setVodId("douban:" + r.id);
            vod.setVodName(r.title);
            vod.setVodPic(r.pic);

            StringBuilder remarks = new StringBuilder();
            if (!r.year.isEmpty()) remarks.append(r.year).append(" \u00b7 ");
            remarks.append("movie".equals(r.type) ? activity.getString(2131952491) : activity.getString(2131952493));
            if (r.rating > 0.0) {
                remarks.append(" \u00b7 ").append(String.format(Locale.getDefault(), "%.1f", new Object[]{Double.valueOf(r.rating)}));
            }
            vod.setVodRemarks(remarks.toString());
            vod.setSite(Site.get("douban", activity.getString(2131951746)));
            vods.add(vod);
        }
        // Checks the search id once more, because the cards were built after the last check.
        if (!vods.isEmpty() && requestId == activity.searchId) {
            App.runOnMainThread(new CollectResultTask(activity, requestId, vods, 0));
        }
    }
}
