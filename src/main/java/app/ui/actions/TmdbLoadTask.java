/*
 * Loads the episodes of one season for a TmdbActivity in two passes: first the cached copy, shown
 * at once if non-empty, then a fresh network fetch. Each pass posts a TmdbEpisodesUpdater to the
 * main thread, tagged 0 for cached and 1 for fresh, together with the cache entry's timestamp. The
 * fresh pass is always posted, carrying null episodes if the fetch or parse failed.
 */
package app.ui.actions;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.TmdbActivity;

import com.github.tvbox.osc.api.CacheEntry;
import com.github.tvbox.osc.api.TmdbClient;

import java.util.List;

public final class TmdbLoadTask implements Runnable {
    public final TmdbActivity activity;
    public final int siteId;
    public final int typeId;
    public final int page;

    public TmdbLoadTask(TmdbActivity activity, int siteId, int typeId, int page) {
        this.activity = activity;
        this.siteId = siteId;
        this.typeId = typeId;
        this.page = page;
    }

    @Override public final void run() {
        TmdbActivity current = activity;
        // siteId is passed to seasonUrl as the show id, and typeId as the season number.
        int seasonId = siteId;
        int seasonNum = typeId;
        int pageNum = page;
        // Skips all work once the activity is destroyed or finishing.
        if (current.destroyed || current.isFinishing()) return;

        CacheEntry cacheEntry = TmdbClient.readCache(TmdbClient.seasonUrl(seasonId, seasonNum));
        List cachedEpisodes = TmdbClient.parseEpisodes(cacheEntry == null ? null : cacheEntry.json);
        CacheEntry cacheEntryForTimestamp = TmdbClient.readCache(TmdbClient.seasonUrl(seasonId, seasonNum));
        long cacheTimestamp = cacheEntryForTimestamp == null ? 0L : cacheEntryForTimestamp.timestamp;

        // An empty cache gives no early post, so the first update to arrive is the fresh one.
        if (!cachedEpisodes.isEmpty()) {
            App.runOnMainThread(new TmdbEpisodesUpdater(current, pageNum, seasonNum, cachedEpisodes, cacheTimestamp, 0));
        }

        List freshEpisodes = null;
        try {
            String freshJson = TmdbClient.fetchAndCache(TmdbClient.seasonUrl(seasonId, seasonNum));
            freshEpisodes = TmdbClient.parseEpisodes(freshJson);
        } catch (Exception e) {
            // keep null when the request fails
        }

        // Reads the cache again so the timestamp matches whatever fetchAndCache stored; when no
        // entry exists the timestamp is 0.
        CacheEntry freshCacheEntry = TmdbClient.readCache(TmdbClient.seasonUrl(seasonId, seasonNum));
        long freshTimestamp = freshCacheEntry == null ? 0L : freshCacheEntry.timestamp;
        App.runOnMainThread(new TmdbEpisodesUpdater(current, pageNum, seasonNum, freshEpisodes, freshTimestamp, 1));
    }
}
