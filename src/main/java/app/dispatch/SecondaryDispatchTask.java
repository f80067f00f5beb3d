/*
 * Like DispatchTask, packs an integer kind and arguments into one Runnable, here an int number
 * beside two Object slots, and run() casts them per kind. The number serves as a season, a
 * generation or search token, a TMDB id, a flag or a value passed through. Several branches load
 * data and post a DispatchTask to the main thread: kind 6 posts kind 11 and kind 8 posts kind 16.
 * Kinds 3 and 5 drop their work when the owner's current token no longer equals the number.
 */
package app.dispatch;

import android.util.Pair;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.TmdbShowAdapter;
import com.github.tvbox.osc.ui.dialog.TmdbEpisodeDialog;

import common.ListenerEvent;
import common.ListenerHolder;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import loader.EpisodeLoader;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import results.ResultHolder;
import results.ResultSink;

import app.source.SourceResolver;
import engine.SourceManager;


import app.ui.actions.CollectLoadTask;
import app.ui.actions.FocusTask;
import app.ui.actions.GuardTask;

import app.verify.VerifyState;

import app.live.SiteViewModel;

import player.LoaderHost;

public final class SecondaryDispatchTask implements Runnable {
    /**
     * Selects the branch; unmatched values fall to the Pair-based session branch.
     */
    public final int kind;
    public final Object first;
    public final int number;
    public final Object second;

    public SecondaryDispatchTask(Object first, int number, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.number = number;
        this.second = second;
    }

    @Override
    public final void run() {
        // Hold a loaded result and whether the kind 5 search succeeded; both keep these defaults
        // when a load throws.
        Object loaded = null;
        boolean success = false;
        switch (this.kind) {
            case 0:
                {
                    // Forwards a session acquisition with the index and item read from state at
                    // run time and the number as the last argument.
                    IncludeSeekBinding state = (IncludeSeekBinding) this.first;
                    int index = state.index;
                    MediaPeriodId sourceItem = state.item;
                    ((IncludeSideBarBinding) this.second).onSessionAcquired(index, sourceItem, this.number);
                    return;
                }
            case 1:
                {
                    ResultSink sink = ((ResultHolder) this.first).sink;
                    Serializable payload = (Serializable) this.second;
                    // Passes the number and payload straight to the holder's sink.
                    sink.send(this.number, payload);
                    return;
                }
            case 2:
                {
                    TmdbEpisodeDialog dialog = (TmdbEpisodeDialog) this.first;
                    // Episodes apply only while the dialog is open, its selected season equals
                    // this task's season and the list is non-empty; a reply for a season the user
                    // has left is dropped.
                    if (!dialog.dismissed) {
                        int selectedSeason = dialog.selectedSeason;
                        int season = this.number;
                        if (selectedSeason == season) {
                            List episodes = (List) this.second;
                            if (!episodes.isEmpty()) {
                                // mediaRef only takes episodes for its own season.
                                if (season == dialog.mediaRef.getSeason()) {
                                    dialog.mediaRef.setEpisodes(episodes);
                                }
                                // The list is shown together with the loaded history for this
                                // season.
                                dialog.showEpisodes(episodes, dialog.loadHistory(season));
                            }
                        }
                    }
                    return;
                }
            case 3:
                {
                    int token = ((VerifyState) this.first).generation;
                    // Runs the callback only if the verify state's generation still equals the
                    // number captured when the task was made, so work from a superseded round is
                    // skipped.
                    if (this.number == token) {
                        ((Runnable) this.second).run();
                    }
                    return;
                }
            case 4:
                // The copy-on-write set iterates a snapshot, so changes to the set during dispatch
                // don't throw ConcurrentModificationException; released holders are skipped.
                for (ListenerHolder holder : (CopyOnWriteArraySet<ListenerHolder>) this.first) {
                    if (!holder.released) {
                        int flag = this.number;
                        // A number of -1 records no flag, but the holder is still marked pending
                        // and its listener invoked.
                        if (flag != -1) {
                            holder.flags.add(flag);
                        }
                        holder.pending = true;
                        Object listener = holder.listener;
                        ((ListenerEvent) this.second).invoke(listener);
                    }
                }
                return;
            case 5:
                {
                    CollectActivity activity = (CollectActivity) this.first;
                    Site site = (Site) this.second;
                    int token = this.number;
                    // The search id is checked before and after the search, so a search begun
                    // under an old id or on an interrupted thread never posts its result.
                    if (token == activity.searchId && !Thread.currentThread().isInterrupted()) {
                        // A ".py" site whose spider isn't loaded yet (under the site key) is
                        // reported as an empty, failed result instead of being searched.
                        if (site.getApi().contains(".py")) {
                            SourceManager registry = SourceResolver.instance;
                            if (!registry.loader.spiders.containsKey(site.getKey())) {
                                App.runOnUiThread(new CollectLoadTask(activity, token, 2));
                                return;
                            }
                        }
                        // If the search throws, an empty result is posted with success false.
                        Result searchResult = Result.empty();
                        try {
                            SiteViewModel siteViewModel = activity.siteViewModel;
                            String keyword = activity.getKeyword();
                            siteViewModel.getClass();
                            searchResult = SiteViewModel.search(site, keyword, false);
                            success = true;
                        } catch (Throwable unused) {
                        }
                        if (token == activity.searchId && !Thread.currentThread().isInterrupted()) {
                            App.runOnUiThread(new GuardTask(activity, token, searchResult, success));
                        }
                    }
                    return;
                }
            case 6:
                {
                    TmdbActivity activity = (TmdbActivity) this.first;
                    // Loads the movie with this TMDB id through the cached JSON loader; any
                    // exception leaves the show null, which kind 11 turns into postUpdate.
                    int video = this.number;
                    String title = (String) this.second;
                    WeakReference weakReference = TmdbActivity.currentActivity;
                    try {
                        ConcurrentHashMap cache = TmdbClient.cache;
                        loaded = TmdbClient.parseShow(TmdbClient.loadCachedJson("https://api.themoviedb.org/3/movie/"
                                + video + "?language=zh-CN&append_to_response=credits"));
                    } catch (Exception unused) {
                    }
                    // Posts only while the activity is alive and not inline; kind 11 checks again
                    // when it runs.
                    if (!activity.destroyed && !activity.inlineMode && !activity.isFinishing()) {
                        App.runOnUiThread(new DispatchTask(activity, loaded, title, 11));
                    }
                    return;
                }
            case 7:
                {
                    int launchCount = TmdbSearchActivity.defaultFlags;
                    TmdbSearchActivity activity = (TmdbSearchActivity) this.first;
                    // One match opens directly and finishes this activity; several replace the
                    // adapter's list in place, update the count text and post a focus task; null
                    // or empty shows the loading state.
                    if (!activity.isFinishing()) {
                        ((ProgressBar) activity.binding.progressBar).setVisibility(8);
                        List matched = (List) this.second;
                        if (matched != null && !matched.isEmpty()) {
                            if (matched.size() == 1) {
                                // The number is passed through to openShow with the single show.
                                activity.openShow((TmdbShow) matched.get(0), this.number);
                                activity.finish();
                            } else if (!activity.isFinishing()) {
                                ((ProgressBar) activity.binding.progressBar).setVisibility(8);
                                ((TextView) activity.binding.countText).setText(activity.getString(2131952480, Integer.valueOf(matched.size())));
                                TmdbShowAdapter tmdbShowAdapter = (TmdbShowAdapter) ((RecyclerView) activity.binding.resultList).getAdapter();
                                ArrayList shows = tmdbShowAdapter.shows;
                                shows.clear();
                                shows.addAll(matched);
                                tmdbShowAdapter.notifyDataSetChanged();
                                ((RecyclerView) activity.binding.resultList).post(new FocusTask(activity, 2));
                            }
                        } else {
                            activity.showLoading();
                        }
                    }
                    return;
                }
            case 8:
                {
                    int season = this.number;
                    VideoActivity activity = (VideoActivity) this.first;
                    try {
                        // Fetches this season's episodes for the activity's TMDB id; a failure or
                        // null parse becomes an empty list, which kind 16 ignores while still
                        // running the callback in second.
                        loaded = TmdbClient.parseEpisodes(TmdbClient.loadCachedJson(TmdbClient.seasonUrl(activity.tmdbInfo.tmdbId(),
                                season)));
                    } catch (Exception unused) {
                    }
                    Object episodes = loaded == null ? new ArrayList<>() : loaded;
                    App.runOnUiThread(new DispatchTask(activity, episodes, (Runnable) this.second, 16));
                    return;
                }
            default:
                {
                    // Same unpacking as DispatchTask kind 19: the Pair gives index and period id,
                    // and the number is the acquisition argument.
                    EpisodeLoader episodeLoader = (EpisodeLoader) ((LoaderHost) this.first).player.listener;
                    Pair pair = (Pair) this.second;
                    episodeLoader.onSessionAcquired((Integer) pair.first, (MediaPeriodId) pair.second, this.number);
                    return;
                }
        }
    }

    /**
     * Takes number and second in swapped parameter order but fills the same fields, so either
     * constructor builds the same task.
     */
    public SecondaryDispatchTask(Object first, Object second, int number, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.number = number;
    }
}
