/*
 * Runs one of two lookups for the TMDB details screen, chosen by mode, and posts the result to the
 * main thread. Mode 0 scans the watch history of the current config for the first entry whose name
 * matches the query and passes it, or null, to a UI update. Any other mode searches Douban for TV
 * titles that share the query's base title without its season suffix, sorts them, and dispatches
 * the list only if the screen is still alive.
 */
package app.ui.actions;

import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DoubanSearch;
import com.github.tvbox.osc.api.SearchResult;
import com.github.tvbox.osc.api.TitleCleaner;
import app.util.TitleNormalizer;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import app.async.VodConfig;
import app.dispatch.DispatchTask;
import sorting.QualityComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class TmdbSearchTask implements Runnable {
    public final int mode;
    public final TmdbActivity activity;
    public final String query;

    public TmdbSearchTask(TmdbActivity tmdbActivity, String str, int mode) {
        this.mode = mode;
        this.activity = tmdbActivity;
        this.query = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                WeakReference weakReference = TmdbActivity.currentActivity;
                TmdbActivity tmdbActivity = this.activity;
                // History order decides which entry wins, because the loop stops at the first
                // match.
                Iterator<History> iterator = History.get(VodConfig.currentConfigId()).iterator();
                History hitHistory = null;
                while (iterator.hasNext()) {
                    History history = iterator.next();
                    boolean strict;
                    // Strict matching (equal normalized names) applies when the page searches an
                    // exact keyword.
                    strict = tmdbActivity.pendingSearch != null && tmdbActivity.pendingSearch.exact;
                    String vodName = history.getVodName();
                    String str = this.query;
                    boolean matched;
                    if (strict) {
                        matched = TitleNormalizer.isSameNormalizedName(vodName, str);
                    } else {
                        // Same title, or same base title with a matching (or unspecified) season
                        matched = false;
                        // Entries with an empty name never match in loose mode.
                        if (!TextUtils.isEmpty(vodName)) {
                            if (vodName.equals(str)) {
                                matched = true;
                            } else {
                                // Loose matching compares titles with their season suffix
                                // stripped. When the query names a positive season, the history
                                // name must carry the same season, and otherwise any season
                                // matches. For example, a query for season 2 matches season 2 of
                                // the same show but not season 1.
                                String baseTitle = TitleCleaner.stripSeasonSuffix(str);
                                if (!TextUtils.isEmpty(baseTitle) && baseTitle.equals(TitleCleaner.stripSeasonSuffix(vodName))) {
                                    int season = TitleCleaner.parseSeasonNumber(str);
                                    matched = season <= 0 || TitleCleaner.parseSeasonNumber(vodName) == season;
                                }
                            }
                        }
                    }
                    if (matched) {
                        hitHistory = history;
                        break;
                    }
                }
                // hitHistory is null when nothing matched, and the update is posted even then.
                App.runOnMainThread(new UiUpdateTask(tmdbActivity, hitHistory, 0));
                return;
            }
            default: {
                TmdbActivity tmdbActivity = this.activity;
                String str = this.query;
                WeakReference weakReference = TmdbActivity.currentActivity;
                ConcurrentHashMap concurrentHashMap = DoubanSearch.cache;
                String baseTitle = TitleCleaner.stripSeasonSuffix(str);
                ArrayList arrayList = new ArrayList<>();
                // An empty base title skips the search, so an empty list is dispatched.
                if (!TextUtils.isEmpty(baseTitle)) {
                    for (SearchResult searchResult : (List<SearchResult>) DoubanSearch.searchCached(baseTitle)) {
                        // Keeps only results typed tv whose own base title equals the query's, so
                        // other seasons of the same show stay and other shows are dropped.
                        if ("tv".equals(searchResult.type) && baseTitle.equals(TitleCleaner.stripSeasonSuffix(searchResult.title))) {
                            arrayList.add(searchResult);
                        }
                    }
                    Collections.sort(arrayList, new QualityComparator(3));
                }
                // Unlike mode 0, this result is dropped when the screen is destroyed or finishing.
                if (!tmdbActivity.destroyed && !tmdbActivity.isFinishing()) {
                    App.runOnMainThread(new DispatchTask(tmdbActivity, arrayList, str, 12));
                }
                return;
            }
        }
    }
}
