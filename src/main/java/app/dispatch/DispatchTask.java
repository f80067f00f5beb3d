/*
 * Packs up to three arguments and an integer kind into one Runnable, so a caller can post work to
 * a handler, an executor or the main thread and have run() pick the branch. Each kind casts first,
 * second and third to its own types, so the creator must pass them in the order and types that
 * branch expects, or run() throws ClassCastException. Branches cover player session and format
 * events, surface sync, remote entries, boot broadcasts, EmojiCompat loading, TMDB and Douban
 * lookups and AudioTrack release. Some branches chain: kind 13 posts kind 15 to the main thread,
 * and SecondaryDispatchTask posts kinds 11 and 16 here.
 */
package app.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.widget.TextView;
import android.window.SurfaceSyncGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioEventRelay;

import callbacks.ConfigCallback;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DoubanSearch;
import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.api.SearchResult;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.tmdb.TmdbSeason;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.guard.HomeGuardReceiver;
import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.receiver.BootReceiver;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.adapter.VodGridAdapter;
import com.github.tvbox.osc.ui.custom.ProgressLayout;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.SourceStatusDialog;

import com.google.common.collect.ImmutableList;


import compat.SyncGroups;
import compat.SyncRunnable;

import app.async.AppHolder;
import app.async.VodConfig;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;

import app.guard.GuardTask;
import guardtasks.GuardLauncher;

import app.util.AppUtils;
import helpers.TitleMatcher;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import listeners.ResponseListener;

import loader.EpisodeLoader;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import loader.FormatEvent;


import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import androidx.media3.exoplayer.source.MediaLoadData;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

import remote.EntryStore;
import remote.RemoteController;
import remote.RemoteEntry;
import remote.RemoteItem;
import remote.RemoteRegistry;
import remote.RemoteRequest;
import remote.RemoteState;
import remote.RemoteWriter;

import request.RequestClient;

import app.ui.actions.SwitchRunnable;

import androidx.media3.exoplayer.DecoderReuseEvaluation;
import player.LoaderHost;
import player.PlayerCallbacks;
import player.PlayerImpl;
import player.QueueUpdater;

import sink.TrackReleaser;

import surface.SurfaceSyncHost;

import text.RenderTypes;

import track.QueueTracker;
import track.Transactions;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import video.VideoEventRelay;

import viewmodel.KeywordCache;
import app.live.LiveViewModel;
import app.live.SiteViewModel;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); any value without a case of its own, negatives included, falls
     * to the AudioTrack release branch.
     */
    public final int kind;
    /**
     * Arguments whose types depend on kind; they are cast only when run() executes, so a wrong
     * type shows up then, not at construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Loads EmojiCompat font metadata on the given executor and forwards the outcome to the given
     * callback. The executor is shut down after the callback reports a load, after a reported
     * failure, and when setup itself throws.
     */
    private void initEmojiCompat() {
        Context context = (Context) this.first;
        EmojiCompat.MetadataRepoLoaderCallback callback = (EmojiCompat.MetadataRepoLoaderCallback) this.second;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
        try {
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(context);
            // A device without a font provider yields null; the exception thrown here is caught
            // below and reported through onFailed like any other setup error.
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            // The metadata is loaded on the given executor, which is shut down when it is done.
            config.setLoadingExecutor(executor);
            // The config's loader is protected, as it is meant for EmojiCompat's own default loader.
            Method getLoader = EmojiCompat.Config.class.getDeclaredMethod("getMetadataRepoLoader");
            // getDeclaredMethod finds the protected method, but invoking it from this package
            // would throw IllegalAccessException without setAccessible.
            getLoader.setAccessible(true);
            ((EmojiCompat.MetadataRepoLoader) getLoader.invoke(config)).load(new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo metadataRepo) {
                    // The finally block shuts the executor down even when the caller's onLoaded
                    // throws.
                    try {
                        callback.onLoaded(metadataRepo);
                    } finally {
                        executor.shutdown();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    callback.onFailed(throwable);
                    executor.shutdown();
                }
            });
        } catch (Throwable e) {
            // Catching Throwable routes reflection errors, a missing provider and exceptions from
            // load() to the caller's onFailed.
            callback.onFailed(e);
            executor.shutdown();
        }
    }

    @Override
    public final void run() {
        // Only kind 13 assigns this; it stays null when no search result matches or the search
        // throws.
        SearchResult match = null;
        switch (this.kind) {
            case 0:
                {
                    // Forwards a session error, reading the index and item from the state object
                    // when the task runs rather than when it was built.
                    IncludeSeekBinding state = (IncludeSeekBinding) this.first;
                    int index = state.index;
                    MediaPeriodId sourceItem = state.item;
                    ((IncludeSideBarBinding) this.second).onSessionError(index, sourceItem, (Exception) this.third);
                    return;
                }
            case 1:
                {
                    // Same unpacking as kind 0, but forwards the load information in third.
                    IncludeSeekBinding state = (IncludeSeekBinding) this.first;
                    int index = state.index;
                    IncludeSideBarBinding binding = (IncludeSideBarBinding) this.second;
                    MediaLoadData info = (MediaLoadData) this.third;
                    binding.onSessionInfo(index, state.item, info);
                    return;
                }
            case 2:
                {
                    SurfaceSyncHost host = (SurfaceSyncHost) this.first;
                    AttachedSurfaceControl rootSurfaceControl = ((SurfaceView) this.second).getRootSurfaceControl();
                    // Without a root surface control nothing is synced and the runnable in third
                    // is never run.
                    if (rootSurfaceControl != null) {
                        SurfaceSyncGroup surfaceSyncGroup = SyncGroups.create();
                        host.syncGroup = surfaceSyncGroup;
                        // checkState throws IllegalStateException if the group refuses the root
                        // surface control, so neither the runnable nor the apply below runs then.
                        Assertions.checkState(surfaceSyncGroup.add(rootSurfaceControl, new SyncRunnable(0)));
                        ((Runnable) this.third).run();
                        // The runnable runs after the root surface has joined the group and before
                        // applyOnDraw is called; this order must be kept.
                        SurfaceControls.applyOnDraw(rootSurfaceControl, Transactions.create());
                    }
                    return;
                }
            case 3:
                {
                    // Renames the owning state, stores a non-null entry under the item's id and
                    // marks the controller dirty only then; refresh runs even when the item has no
                    // entry.
                    RemoteState state = (RemoteState) ((RemoteRequest) this.first).owner.state;
                    state.name = (String) this.second;
                    RemoteItem item = (RemoteItem) this.third;
                    RemoteEntry entry = item.entry();
                    RemoteController controller = state.controller;
                    if (entry != null) {
                        RemoteRegistry registry = controller.registry;
                        int id = item.id();
                        EntryStore entries = registry.entries;
                        Integer key = id;
                        entries.map.put(key, entry);
                        controller.dirty = true;
                    }
                    controller.refresh();
                    return;
                }
            case 4:
                {
                    RemoteWriter writer = (RemoteWriter) this.first;
                    byte[] bArr = (byte[]) this.second;
                    // Writes the given bytes; an exception from write() does not propagate out of
                    // run().
                    try {
                        writer.output.write(bArr);
                    } catch (Exception ignored) {
                        if (!writer.session.closed) {
                            writer.session.listener.getClass();
                        }
                    }
                    return;
                }
            case 5:
                {
                    // Reports a video format change: the relay's listener must be PlayerCallbacks,
                    // whose player's episode loader receives event 1017 with a FormatEvent tagged
                    // 0.
                    VideoEventRelay relay = (VideoEventRelay) this.first;
                    int sdkInt = Util.SDK_INT;
                    PlayerImpl player = ((PlayerCallbacks) relay.listener).player;
                    player.getClass();
                    EpisodeLoader episodeLoader = player.episodeLoader;
                    // The event time is taken once and used both for sendEvent and inside the
                    // FormatEvent, so both carry the same time.
                    EventTime eventTime = episodeLoader.nextEventTime();
                    episodeLoader.sendEvent(eventTime, 1017, new FormatEvent(eventTime, (Format) this.second, (DecoderReuseEvaluation) this.third, 0));
                    return;
                }
            case 6:
                initEmojiCompat();
                return;
            case 7:
                {
                    Context context = (Context) this.first;
                    Intent intent = (Intent) this.second;
                    BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.third;
                    int launchCount = HomeGuardReceiver.launchCount;
                    // finish() sits in finally so the broadcast's pending result completes even
                    // when starting the guard throws; a null pending result is skipped.
                    try {
                        GuardLauncher.start(context);
                        // Only a BOOT_COMPLETED intent posts a GuardTask, and only when a
                        // HomeGuardService instance exists; it runs on that service's main
                        // handler.
                        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                            HomeGuardService service = HomeGuardService.instance;
                            if (service != null) {
                                service.mainHandler.post(new GuardTask(service, 6));
                            }
                        }
                    } finally {
                        if (pendingResult != null) {
                            pendingResult.finish();
                        }
                    }
                    return;
                }
            case 8:
                {
                    LiveViewModel viewModel = (LiveViewModel) this.first;
                    ExecutorService executor = (ExecutorService) this.second;
                    // Sets the EPG value only while the executor that produced it is still the
                    // view model's tertiary executor and not shut down, so results from a replaced
                    // or stopped executor are dropped.
                    if (!executor.isShutdown() && viewModel.tertiaryExecutor == executor) {
                        viewModel.epgData.setValue((Channel) this.third);
                    }
                    return;
                }
            case 9:
                {
                    Context context = (Context) this.first;
                    String action = (String) this.second;
                    BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.third;
                    // Same finish-in-finally pattern as kind 7: the pending result completes even
                    // if handleAction throws.
                    try {
                        BootReceiver.handleAction(context, action);
                    } finally {
                        if (pendingResult != null) {
                            pendingResult.finish();
                        }
                    }
                    return;
                }
            case 10:
                {
                    int launchCount = HomeActivity.launchCount;
                    HomeActivity activityView = (HomeActivity) this.first;
                    ProgressLayout progressLayout = ((ProgressLayout) activityView.getBinding().loading.progress);
                    // The progress layout is put in state 2 before the config load starts;
                    // ConfigCallback receives the activity and the string in third.
                    progressLayout.setState(2);
                    ConfigCallback callback = new ConfigCallback(activityView, (String) this.third, 1);
                    VodConfig.loadConfig((Config) this.second, callback);
                    return;
                }
            case 11:
                {
                    TmdbActivity activity = (TmdbActivity) this.first;
                    TmdbShow show = (TmdbShow) this.second;
                    String showTitle = (String) this.third;
                    // Posted to the UI thread by SecondaryDispatchTask kind 6; nothing happens
                    // once the activity is destroyed, in inline mode or finishing.
                    if (!activity.destroyed && !activity.inlineMode && !activity.isFinishing()) {
                        if (show == null) {
                            // A failed movie load arrives here as null and only triggers
                            // postUpdate.
                            activity.postUpdate();
                        } else {
                            activity.tvShowMode = true;
                            activity.mediaKey = showTitle;
                            if (!activity.destroyed && !activity.inlineMode && !activity.isFinishing()) {
                                activity.sourceVerifyOpen = true;
                                // Cancels the pending timeout before filling the views with the
                                // loaded show.
                                App.cancelMainThread(activity.timeoutRunnable);
                                activity.show = show;
                                // The weak reference lets the static field point at this activity
                                // without keeping it alive after it is destroyed.
                                TmdbActivity.currentActivity = new WeakReference<>(activity);
                                ((TextView) activity.binding.emptyView).setVisibility(8);
                                ((TextView) activity.binding.titleText).setText(show.getName().isEmpty() ? activity.title : show.getName());
                                AppUtils.loadCenteredImage(activity.title, activity.getPosterUrl(), activity.binding.posterImage);
                                AppUtils.loadCenterCropImage(show.getName(), TmdbClient.imageUrl(show.getBackdropPath(), "w780"), activity.binding.backdropImage);
                                ((TextView) activity.binding.originalTitleText).setText(show.getOriginalName());
                                // Builds the info line from up to three parts joined by " · ": the
                                // first four characters of the first air date, the vote average
                                // with one decimal in the default locale, and the runtime string.
                                // Example: "2019-04-12" with 8.26 and no runtime gives "2019 ·
                                // 8.3"; an empty date with 8.26 gives "8.3".
                                String year = show.getFirstAirDate().isEmpty() ? "" : show.getFirstAirDate().substring(0, 4);
                                if (show.getVoteAverage() > 0.0) {
                                    year = RenderTypes.builder(year).append(year.isEmpty() ? "" : " · ").append(String.format(Locale.getDefault(), "%.1f", show.getVoteAverage())).toString();
                                }
                                if (show.getRuntime() > 0) {
                                    year = RenderTypes.builder(year).append(year.isEmpty() ? "" : " · ").append(activity.getString(2131952462, Integer.valueOf(show.getRuntime()))).toString();
                                }
                                activity.binding.infoText.setText(year);
                                ((TextView) activity.binding.overviewText).setText(show.getOverview());
                                activity.renderCast(show.getCastList());
                                ((TextView) activity.binding.seasonLabel).setVisibility(8);
                                ((RecyclerView) activity.binding.seasonList).setVisibility(8);
                                // Season controls are hidden (8 is View.GONE) and the episode grid
                                // is shown (0 is View.VISIBLE) as a single column with a fresh
                                // adapter.
                                activity.binding.progressBar.setVisibility(8);
                                activity.binding.episodeGrid.setVisibility(0);
                                ((VerticalGridView) activity.binding.episodeGrid).setNumColumns(1);
                                VodGridAdapter vodGridAdapter = new VodGridAdapter(activity);
                                activity.vodAdapter = vodGridAdapter;
                                ((VerticalGridView) activity.binding.episodeGrid).setAdapter(vodGridAdapter);
                                // Searches by the show name, falling back to the activity title
                                // when the name is empty, then updates the TV-show button and
                                // calls scheduleRetry with 0.
                                activity.startSearch(show.getName().isEmpty() ? activity.title : show.getName());
                                activity.updateTvShowButton();
                                activity.scheduleRetry(0);
                            }
                        }
                    }
                    return;
                }
            case 12:
                {
                    TmdbActivity activity = (TmdbActivity) this.first;
                    List results = (List) this.second;
                    String name = (String) this.third;
                    if (!activity.destroyed && !activity.isFinishing()) {
                        // Keywords are cleared first so seasons from an earlier result set never
                        // remain.
                        activity.seasonKeywords.clear();
                        String keyword;
                        if (results != null && !results.isEmpty()) {
                            ArrayList arrayList = new ArrayList<>();
                            int parseSeasonNumber = TitleCleaner.parseSeasonNumber(activity.title);
                            // A result without a positive season number gets the next free number,
                            // and the counter always moves past the highest number seen. Example:
                            // titles with no number, season 3 and no number get 1, 3 and 4,
                            // leaving the counter at 5.
                            int nextNumber = 1;
                            for (SearchResult doubanResult : (List<SearchResult>) results) {
                                int seasonNumber = TitleCleaner.parseSeasonNumber(doubanResult.title);
                                if (seasonNumber <= 0) {
                                    seasonNumber = nextNumber;
                                }
                                nextNumber = Math.max(nextNumber, seasonNumber) + 1;
                                TmdbSeason tmdbSeason = new TmdbSeason();
                                tmdbSeason.setSeasonNumber(seasonNumber);
                                tmdbSeason.setName(doubanResult.title);
                                arrayList.add(tmdbSeason);
                                // Each season number maps back to the result title that produced
                                // it, which later becomes the search keyword.
                                activity.seasonKeywords.put(seasonNumber, doubanResult.title);
                            }
                            // Prefers the season whose number equals the one parsed from the
                            // activity title; since every assigned number is at least 1, a title
                            // without a positive number never matches.
                            int selected = -1;
                            for (TmdbSeason tmdbSeason : (ArrayList<TmdbSeason>) arrayList) {
                                if (tmdbSeason.getSeasonNumber() == parseSeasonNumber) {
                                    selected = parseSeasonNumber;
                                }
                            }
                            // With no match, the season returned by FileNames.getFromEnd(1, ...)
                            // for the list is selected instead.
                            if (selected <= 0) {
                                selected = ((TmdbSeason) FileNames.getFromEnd(1, arrayList)).getSeasonNumber();
                            }
                            activity.seasonAdapter.setSeasons(selected, arrayList);
                            ((RecyclerView) activity.binding.seasonList).scrollToPosition(activity.seasonAdapter.selectedIndex);
                            // The search keyword is the result title stored for the selected
                            // season.
                            keyword = (String) activity.seasonKeywords.get(selected);
                        } else {
                            ((TextView) activity.binding.seasonLabel).setVisibility(8);
                            ((RecyclerView) activity.binding.seasonList).setVisibility(8);
                            // With null or no results the season controls are hidden and the
                            // search uses the name with its season suffix stripped.
                            keyword = TitleCleaner.stripSeasonSuffix(name);
                        }
                        activity.startSearch(keyword);
                    }
                    return;
                }
            case 13:
                {
                    // Takes the first cached Douban result whose title matches the query, then
                    // always posts kind 15 to the main thread with that match or null plus the
                    // query list.
                    String query = (String) this.second;
                    VideoActivity videoActivity = (VideoActivity) this.first;
                    try {
                        Iterator iterator = DoubanSearch.searchCached(query).iterator();
                        while (iterator.hasNext()) {
                            SearchResult searchResult = (SearchResult) iterator.next();
                            if (TitleMatcher.matches(searchResult.title, query)) {
                                match = searchResult;
                                break;
                            }
                        }
                    } catch (Exception unused) {
                    }
                    // A search exception leaves match null, which kind 15 handles as no match.
                    App.runOnUiThread(new DispatchTask(videoActivity, match, (ArrayList) this.third, 15));
                    return;
                }
            case 14:
                {
                    Site site = (Site) this.second;
                    String keyword = (String) this.third;
                    VideoActivity videoActivity = (VideoActivity) this.first;
                    try {
                        // Interruption is checked only before the search. An empty result without
                        // a message is not published, so earlier results stay. Throwables are
                        // swallowed. Each result is set on the main thread, so sites answering
                        // together each reach the list.
                        if (!Thread.currentThread().isInterrupted()) {
                            SiteViewModel siteViewModel = videoActivity.siteViewModel;
                            siteViewModel.getClass();
                            Result result = SiteViewModel.search(site, keyword, true);
                            if (!result.getList().isEmpty() || result.hasMsg()) {
                                App.runOnUiThread(() -> siteViewModel.searchLive.setValue(result));
                            }
                        }
                    } catch (Throwable unused) {
                    }
                    return;
                }
            case 15:
                {
                    VideoActivity host = (VideoActivity) this.first;
                    SearchResult highConfidenceMatch = (SearchResult) this.second;
                    ArrayList localSearchQueries = (ArrayList) this.third;
                    // The matching flag is cleared before the activity check, so it is reset even
                    // when the activity is no longer active.
                    host.tmdbMatching = false;
                    if (host.isActive()) {
                        // A match needs a non-empty id; each local query is cached under that id
                        // before handing off.
                        if (highConfidenceMatch != null && !TextUtils.isEmpty(highConfidenceMatch.id)) {
                            for (String query : (ArrayList<String>) localSearchQueries) {
                                KeywordCache.put(highConfidenceMatch.id, query);
                            }
                            // If an existing TMDB screen accepts the result, this activity just
                            // finishes; otherwise a new TMDB activity is started from the Douban
                            // match with the active site's key, and this one finishes too.
                            if (TmdbActivity.deliverResultToTmdb(host, highConfidenceMatch.id, localSearchQueries)) {
                                host.finish();
                            } else {
                                List qualityLabels = VodConfig.qualityLabels;
                                TmdbActivity.startFromDouban(host, AppHolder.shared.getActiveSite().getKey(), highConfidenceMatch.id, highConfidenceMatch.title, highConfidenceMatch.pic, localSearchQueries, false);
                                host.finish();
                            }
                        } else {
                            // Without a usable match the user sees a toast, the TMDB progress is
                            // hidden and loadDetail runs with null and both flags false.
                            DialogUtils.showToastResource(2131952191);
                            host.showTmdbProgress(false);
                            host.loadDetail(null, false, false);
                        }
                    }
                    return;
                }
            case 16:
                {
                    VideoActivity activity = (VideoActivity) this.first;
                    // Posted by SecondaryDispatchTask kind 8. An empty list keeps the current
                    // episodes but the callback in third still runs; neither happens when the
                    // activity is inactive or has no TMDB info.
                    if (activity.isActive() && activity.tmdbInfo != null) {
                        List episodes = (List) this.second;
                        if (!episodes.isEmpty()) {
                            activity.tmdbInfo.setEpisodes(episodes);
                        }
                        ((Runnable) this.third).run();
                    }
                    return;
                }
            case 17:
                {
                    RequestClient source = (RequestClient) this.first;
                    // Re-sends the request described by the source client through the shared
                    // instance, keeping its url, key, tag and listener and using the map and
                    // string passed here.
                    RequestClient client = RequestClient.getInstance(App.instance);
                    String url = source.url;
                    String key = source.key;
                    String tag = source.tag;
                    ResponseListener listener = source.listener;
                    client.send(url, key, (Map) this.second, (String) this.third, tag, listener, false);
                    return;
                }
            case 18:
                {
                    QueueUpdater updater = (QueueUpdater) this.first;
                    // Replaces the tracker's queue with the built list. A non-empty queue makes
                    // its first item the playing item and third the reading item, which must then
                    // be non-null; an empty queue leaves both unchanged.
                    ImmutableList items = ((ImmutableList.Builder) this.second).build();
                    EpisodeLoader episodeLoader = updater.episodeLoader;
                    Player playerApi = episodeLoader.player;
                    playerApi.getClass();
                    QueueTracker tracker = episodeLoader.queueTracker;
                    tracker.getClass();
                    tracker.queue = ImmutableList.copyOf(items);
                    if (!items.isEmpty()) {
                        tracker.playingItem = (MediaPeriodId) items.get(0);
                        MediaPeriodId readingItem = (MediaPeriodId) this.third;
                        readingItem.getClass();
                        tracker.readingItem = readingItem;
                    }
                    // The current item is computed only when none is set yet, from the queue,
                    // playing item and period.
                    if (tracker.currentItem == null) {
                        tracker.currentItem = QueueTracker.findCurrentItem(playerApi, (ImmutableList) tracker.queue, (MediaPeriodId) tracker.playingItem, (Timeline.Period) tracker.period);
                    }
                    tracker.updateTimelines(((PlayerImpl) playerApi).currentTimeline());
                    return;
                }
            case 19:
                {
                    // The listener of the host's player must be the EpisodeLoader; the Pair
                    // carries the index and the period id.
                    EpisodeLoader episodeLoader = (EpisodeLoader) ((LoaderHost) this.first).player.listener;
                    Pair pair = (Pair) this.second;
                    episodeLoader.onSessionInfo((Integer) pair.first, (MediaPeriodId) pair.second, (MediaLoadData) this.third);
                    return;
                }
            case 20:
                {
                    // Error counterpart of kind 19, with the exception in third.
                    EpisodeLoader episodeLoader = (EpisodeLoader) ((LoaderHost) this.first).player.listener;
                    Pair pair = (Pair) this.second;
                    episodeLoader.onSessionError((Integer) pair.first, (MediaPeriodId) pair.second, (Exception) this.third);
                    return;
                }
            case 21:
                {
                    // Audio counterpart of kind 5: same path, but event 1009 and a FormatEvent
                    // tagged 1.
                    AudioEventRelay relay = (AudioEventRelay) this.first;
                    int sdkInt = Util.SDK_INT;
                    PlayerImpl player = ((PlayerCallbacks) relay.listener).player;
                    player.getClass();
                    EpisodeLoader episodeLoader = player.episodeLoader;
                    EventTime eventTime = episodeLoader.nextEventTime();
                    episodeLoader.sendEvent(eventTime, 1009, new FormatEvent(eventTime, (Format) this.second, (DecoderReuseEvaluation) this.third, 1));
                    return;
                }
            default:
                {
                    // Flush and release run first; the finally block still posts the dialog update
                    // and adjusts the shared counter even if they throw.
                    AudioTrack audioTrack = (AudioTrack) this.first;
                    Handler handler = (Handler) this.second;
                    SourceStatusDialog dialog = (SourceStatusDialog) this.third;
                    try {
                        audioTrack.flush();
                        audioTrack.release();
                    } finally {
                        // The dialog update is posted only while the handler's looper thread is
                        // alive.
                        if (handler.getLooper().getThread().isAlive()) {
                            handler.post(new SwitchRunnable(11, dialog));
                        }
                        // The pending count is shared by every release task; under the lock, the
                        // task that brings it to zero shuts the executor down and clears the
                        // field. Example: two releases queued take the count from 2 to 1 to 0, and
                        // only the second shuts down.
                        synchronized (TrackReleaser.lock) {
                            if (--TrackReleaser.pendingCount == 0) {
                                ExecutorService executorService = TrackReleaser.executor;
                                executorService.getClass();
                                executorService.shutdown();
                                TrackReleaser.executor = null;
                            }
                        }
                    }
                    return;
                }
        }
    }
}
