/*
 * Packs several async steps into one Runnable that branches on kind and recasts its four slots for
 * each branch. Kinds 0, 1 and 3 forward a value only while its request or generation number is
 * still current. Kind 2 runs a LiveViewModel Callable on the executor in extra with a per-type
 * timeout and posts the result, or a fallback on failure. Kind 4 searches one site for a
 * SearchAggregator, and the last site to finish shuts the executor down. The default kind searches
 * one site for a TmdbActivity and reposts itself to the main thread as kind 5, which picks one
 * card and updates the list.
 */
package app.async;

import android.text.TextUtils;
import android.view.View;

import app.danmaku.SpiderLoader;
import app.live.LiveViewModel;
import app.live.ResultCallback;
import app.live.SiteViewModel;
import app.playback2.PlaybackSettings;
import app.server.SearchAggregator;
import app.server.TmdbDebugServer;
import exception.SiteException;
import engine.SourceManager;
import app.source.SourceResolver;
import app.util.EpisodeMatcher;
import app.util.TitleNormalizer;
import app.verify.VerifyState;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.Live;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single Runnable whose behavior is selected by {@code kind}; see the case
 * comments for what each kind does.
 */
public final class DispatchTask implements Runnable {
    /** Selects the run() behavior. */
    public final int kind;
    /**
     * The slots change meaning per kind: target is the receiver (VodConfig, LiveViewModel,
     * VerifyState, SearchAggregator or TmdbActivity), and arg is a request number, request type,
     * generation or page index. extra and data are the payloads that run() casts.
     */
    public final Object target;
    public final int arg;
    public final Object extra;
    public final Object data;

    /**
     * kind comes last here, although it is the first field. Slot types are not checked here, so a
     * mismatched slot only fails with a ClassCastException when run() executes.
     */
    public DispatchTask(Object target, int arg, Object extra, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.data = data;
    }

    /**
     * Creates a task that searches one site for the keyword.
     */
    public DispatchTask(SearchAggregator target, Site extra, String data, int arg) {
        // Fixes kind 4, so run() uses arg as the page key under which this site's items are stored
        // in the aggregator's results.
        this(target, arg, extra, data, 4);
    }

    @Override
    public final void run() {
        switch (kind) {
            // data must be a JsonObject with a string msg member; Gson's get returns null for a
            // missing member, and the chained getAsString then throws.
            case 0: {
            /* forwards the "msg" of a response unless the request is stale */
                if (!((VodConfig) target).isStale(arg))
                ((com.google.android.material.datepicker.c) extra).x(((JsonObject) data).get("msg").getAsString());
                break;
            }
            case 1: {
            /* forwards a message unless the request is stale */
                if (!((VodConfig) target).isStale(arg))
                ((com.google.android.material.datepicker.c) extra).B((String) data);
                break;
            }
            case 2: {
            /* runs a LiveViewModel request and publishes its result */
                exec: {
                    LiveViewModel vm = (LiveViewModel) target;
                    ExecutorService exec = (ExecutorService) extra;
                    try {
                        int type = arg;
                        Callable call = (Callable) data;
                        // A task interrupted before it starts posts nothing, not even a fallback
                        // value.
                        if (Thread.interrupted()) {
                            break exec;
                        }
                        // Each type from 0 to 4 matches one branch. The waits are 5 s for type 1,
                        // 30 s for type 0 and 15 s for type 3, and type 4 calls the Callable
                        // directly on this thread.
                        if (type == 1) vm.liveUrlData.postValue((Epg) exec.submit(call).get(5000, TimeUnit.MILLISECONDS));
                        if (type == 0) vm.loadingData.postValue((Live) exec.submit(call).get(30000, TimeUnit.MILLISECONDS));
                        if (type == 3) vm.playerData.postValue((Boolean) exec.submit(call).get(15000, TimeUnit.MILLISECONDS));
                        if (type == 2) {
                            // waits at most the configured startup timeout
                            int timeoutMs = PlaybackSettings.startupTimeoutMs(CredentialKeys.helper.current().getTimeout());
                            Channel epg = (Channel) exec.submit(call).get(timeoutMs, TimeUnit.MILLISECONDS);
                            // Type 2's Channel is not posted to a LiveData here; it is passed with
                            // the view model and executor to a main-thread
                            // app.dispatch.DispatchTask of kind 8.
                            App.runOnMainThread(new app.dispatch.DispatchTask(vm, exec, epg, 8));
                        }
                        if (type == 4) vm.channelData.postValue((Live) call.call());
                    } catch (Throwable e) {
                        // Timeouts, execution failures and cast errors land here. An interruption,
                        // whether thrown or only flagged, posts nothing, and Thread.interrupted()
                        // also clears the flag.
                        if (!(e instanceof InterruptedException) && !Thread.interrupted()) {
                            int type = arg;
                            // The extra arg is the executor this task was submitted to. If it has been
                            // shut down or replaced since, this task is stale and its failure is dropped.
                            boolean stale = type == 2 && (exec.isShutdown() || vm.tertiaryExecutor != exec);
                            if (!stale) {
                                // A SiteException cause posts its message as an error Channel to
                                // epgData for any type. Other failures post an empty Channel only
                                // for type 2.
                                if (e.getCause() instanceof SiteException) {
                                    vm.epgData.postValue(Channel.error(e.getCause().getMessage()));
                                } else if (type == 2) {
                                    vm.epgData.postValue(new Channel());
                                }
                                // The remaining types each post an empty or false value to their
                                // own LiveData; for example, a type 0 timeout after 30 s posts new
                                // Live().
                                if (type == 0) vm.loadingData.postValue(new Live());
                                if (type == 4) vm.channelData.postValue(new Live());
                                if (type == 1) vm.liveUrlData.postValue(new Epg());
                                if (type == 3) vm.playerData.postValue(false);
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                /* a site finished: pick a candidate and update the list */
                TmdbActivity activity = (TmdbActivity) this.target;
                int gen = this.arg;
                Result result = (Result) this.extra;
                String siteKey = (String) this.data;
                // Results from an older generation, or ones arriving after the activity is
                // destroyed or finishing, are dropped before siteCount is decremented, so only
                // current-search sites count down.
                if (gen != activity.searchGeneration || activity.destroyed || activity.isFinishing()) {
                    break;
                }
                activity.siteCount--;
                // The keyword is compared with all whitespace removed and lower-cased in the root
                // locale, so "The Matrix " becomes "thematrix". A null keyword becomes empty,
                // which disables name matching.
                String key = activity.searchKeyword == null ? "" :
                        activity.searchKeyword.replaceAll("\\s+", "").trim().toLowerCase(Locale.ROOT);
                Vod match = null, nameMatch = null, fb = null;
                // One pass keeps the first vod that qualifies for each candidate. fb is the first
                // vod to pass the show filter, match is the one whose site key and id equal
                // lastHistory, and nameMatch is the first whose normalized name equals the
                // keyword. In show mode, names failing matchesShow are skipped for all three.
                for (Vod v : result.getList()) {
                    if (activity.tvShowMode
                            && !EpisodeMatcher.matchesShow(activity.buildShowRef(), v.getVodName())) continue;
                    if (fb == null) fb = v;
                    if (match == null && activity.lastHistory != null
                            && siteKey.equals(activity.lastHistory.getSiteKey())
                            && v.getVodId().equals(activity.lastHistory.getVodId())) {
                        match = v;
                    }
                    if (nameMatch == null && !TextUtils.isEmpty(key)) {
                        String n = v.getVodName() == null ? "" :
                                v.getVodName().replaceAll("\\s+", "").trim().toLowerCase(Locale.ROOT);
                        if (n.equals(key)) nameMatch = v;
                    }
                }
                // The priority is history match, then exact name, then first result; for results
                // [A, B] where only B's id matches lastHistory, B wins.
                Vod best = match != null ? match : nameMatch != null ? nameMatch : fb;
                if (best != null) {
                    // Add the chosen card as soon as this site returns.
                    activity.vodAdapter.setVods(Collections.singletonList(best));
                    activity.fetchVodDetail(best);
                }
                // Both pinnedVods and vods count as content. The no-results text appears only once
                // every site has reported (siteCount at or below zero) and the searchable site
                // list is non-empty.
                boolean hasContent = !(activity.vodAdapter.pinnedVods.isEmpty()
                        && activity.vodAdapter.vods.isEmpty());
                if (!hasContent) {
                    if (activity.siteCount <= 0 && activity.searchableSites != null
                            && !activity.searchableSites.isEmpty()) {
                        activity.binding.progressBar.setVisibility(View.GONE);
                        activity.binding.emptyView.setVisibility(View.VISIBLE);
                        activity.binding.emptyView.setText(R.string.tmdb_no_results);
                    }
                } else {
                    activity.binding.progressBar.setVisibility(View.GONE);
                    activity.binding.emptyView.setVisibility(View.GONE);
                    // 用户未手动操作时才自动检测
                    if (!activity.userInteracted) {
                        activity.scheduleRetry(0);
                    }
                }
                break;
            }
            case 3: {
            /* delivers the result only if the generation is still current */
                VerifyState st = (VerifyState) target;
                int seq = arg;
                ResultCallback cb = (ResultCallback) extra;
                Result res = (Result) data;
                // For example, a result tagged 3 that arrives after generation has moved to 4
                // never reaches the callback.
                if (seq == st.generation) {
                    cb.onResult(res);
                }
                break;
            }
            case 4: {
                /* searches one site and stores its matches */
                Site site = (Site) extra;
                String keyword = (String) data;
                int page = arg;
                SearchAggregator agg = (SearchAggregator) target;
                // All site tasks of one search share this executor, these counters and the results
                // map. Each task increments doneCount and decrements remaining exactly once, on
                // success or failure, so whichever task brings remaining to zero shuts the
                // executor down.
                ExecutorService myExec = agg.executor;
                AtomicInteger remaining = agg.remaining;
                AtomicInteger doneCount = agg.doneCount;
                try {
                    Result pageResult = SiteViewModel.search(site, keyword, true);
                    java.util.List<Vod> pageVods = pageResult.getList();
                    java.util.List<Map<String, Object>> pageItems = new java.util.ArrayList<>();

                    for (int i = 0; i < pageVods.size(); i++) {
                        Vod vod = pageVods.get(i);
                        // Vods with an empty id or name are skipped, while a null id or name
                        // throws and sends the whole site to the catch. Each kept vod becomes a
                        // map extended with site key, site name, type name and a nameMatch flag.
                        if (vod.getVodId().isEmpty() || vod.getVodName().isEmpty()) continue;
                        Map<String, Object> item = TmdbDebugServer.vodToMap(vod);
                        item.put("siteKey", site.getKey());
                        item.put("siteName", site.getName());
                        item.put("typeName", vod.getTypeName());
                        item.put("nameMatch", TitleNormalizer.isSameTitle(vod.getVodName(), keyword));
                        pageItems.add(item);
                    }
                    // A site with no usable items stores nothing, so results holds only non-empty
                    // lists keyed by arg.
                    if (!pageItems.isEmpty()) agg.results.put(page, pageItems);
                } catch (Throwable t) {
                    // A failed site still counts as done, so the countdown can reach zero.
                    doneCount.incrementAndGet();
                    if (remaining.decrementAndGet() == 0) myExec.shutdown();
                    break;
                }
                doneCount.incrementAndGet();
                if (remaining.decrementAndGet() != 0) break;
                myExec.shutdown(); // the last site: end the search
                break;
            }
            default: {
            /* searches one site and posts the result back to the main thread */
                TmdbActivity activity = (TmdbActivity) target;
                int gen = arg;
                Site site = (Site) extra;
                String keyword = (String) data;

                Result result = Result.empty();
                try {
                    // The labeled block lets a stale generation, an interrupted thread or an
                    // unloaded Python spider skip the search and keep Result.empty(), while still
                    // reporting back below.
                    search:
                    if (gen == activity.searchGeneration && !Thread.currentThread().isInterrupted()) {
                        // Python 源尚未加载时跳过搜索
                        if (site.getApi().contains(".py")) {
                            SourceManager loader = SourceResolver.instance;
                            // A Python site is searched only after its spider is loaded (under
                            // the site key).
                            if (!loader.loader.spiders.containsKey(site.getKey())) {
                                break search;
                            }
                        }
                        // listCache is created lazily, once per activity. The search itself is the
                        // static call with false, whereas kind 4 passes true.
                        if (activity.listCache == null)
                            activity.listCache = (SiteViewModel) new SpiderLoader(activity).getViewModel(SiteViewModel.class);
                        result = SiteViewModel.search(site, keyword, false);
                    }
                } catch (Throwable th) {
                    // 单个源失败时静默跳过
                }

                // Every site reports back as kind 5, even after a skip or failure, with either an
                // empty or a real result. Kind 5 then discards reports from stale generations.
                String siteKey = site.getKey();
                com.github.tvbox.osc.App.runOnMainThread(
                        new DispatchTask(activity, gen, (Object) result, (Object) siteKey, 5));
                break;
            }
        }
    }
}
