/*
 * Drives a TV-show front page backed by TMDB: show details, a season picker, an episode grid and,
 * in inline mode, a grid of per-site search results for the same title. initViews reads the Intent
 * extras, starts a background load and arms a 30-second timeout. onShowLoaded then binds the show,
 * picks a season and starts the episode and detail loads, whose results are checked against
 * requestSeq and currentSeason. Episode clicks build a TmdbRef and open SourceVerifyActivity,
 * while the continue button replays saved TmdbHistory through VideoActivity. Inline search fans
 * out one DispatchTask per searchable site and pins matching sources, using searchGeneration to
 * drop stale results. Static helpers reach a live instance through the weak reference
 * currentActivity.
 */
package com.github.tvbox.osc.ui.activity;

import app.ui.actions.PlaybackRetryTask;
import app.ui.actions.TmdbCastClickListener;
import app.ui.actions.TmdbClickListener;
import app.ui.actions.TmdbDispatchTask;
import app.ui.actions.TmdbLoadTask;
import app.ui.actions.TmdbLookupTask;
import app.ui.actions.TmdbSearchTask;
import app.ui.actions.TmdbStartRunnable;
import app.base.BaseActivity;
import binding.ViewBindingHolder;
import org.greenrobot.eventbus.Subscribe;
import app.live.SiteViewModel;
import app.live.TagCache;
import app.async.AppHolder;
import app.async.DispatchTask;
import app.async.VodConfig;
import app.dao.TmdbHistoryDao;
import layouts.TmdbBinding;
import app.dispatch.SecondaryDispatchTask;
import events.PlaybackExitEvent;
import app.media.ChainedBitSet;
import lifecycle.AppPrefs;
import app.util.AppUtils;
import app.util.EpisodeMatcher;
import app.util.EpisodeMatcher3;
import app.util.EpisodeNumberParser;
import app.util.PausableThreadPool;
import app.util.TitleInfo;
import app.util.TitleNormalizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.d_2;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.CacheEntry;
import com.github.tvbox.osc.api.DoubanSubject;
import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.TmdbHistory;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.github.tvbox.osc.bean.tmdb.TmdbSeason;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.ui.adapter.EpisodeAdapter;
import com.github.tvbox.osc.ui.adapter.OnEpisodeClickListener;
import com.github.tvbox.osc.ui.adapter.PlayerOptionAdapter;
import com.github.tvbox.osc.ui.adapter.SeasonSelectListener;
import com.github.tvbox.osc.ui.adapter.VodGridAdapter;
import com.github.tvbox.osc.ui.adapter.VodListener;
import com.github.tvbox.osc.ui.dialog.DialogListener;
import com.github.tvbox.osc.ui.dialog.EpisodeDialog;
import com.github.tvbox.osc.ui.dialog.TmdbEpisodeDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

/**
 * TMDB 前置页：剧集详情、季列表、集数网格与源搜索结果。
 */
public class TmdbActivity extends BaseActivity implements SeasonSelectListener, OnEpisodeClickListener, VodListener, DialogListener {

    /**
     * Held weakly so the static helpers getDoubanIdFor and deliverResultToTmdb can reach an open
     * page without keeping a destroyed activity alive. onDestroy clears it only when it still
     * points at the instance being destroyed.
     */
    public static WeakReference<TmdbActivity> currentActivity;
    /**
     * Runs per-source detail lookups queued by fetchVodDetail. startSearch shuts down the old pool
     * and replaces it, onPause and onResume pause and resume it, and onDestroy shuts it down.
     */
    public PausableThreadPool detailExecutor;
    /**
     * Inline-mode playback record. onPlayClick replays it, getDoubanIdFor matches against its site
     * and vod id, and its remarks drive the watched-episode hint and the borrowed resume position
     * in onEpisodeChosen.
     */
    public History lastHistory;
    /**
     * Source last picked through selectVod. onEpisodeChosen builds its history key from it and
     * does nothing while it is null.
     */
    public Vod currentVod;
    public TmdbBinding binding;
    public PlayerOptionAdapter seasonAdapter;
    public EpisodeAdapter episodeAdapter;
    public String siteKey;            // 首页当前站点 key
    public String doubanId;
    public String title;
    public String posterUrl;          // 传入的封面海报（备用）
    /**
     * Loaded TMDB show, set by onShowLoaded. Most non-inline paths return early or fall back to
     * title and the Intent poster while it is null; buildEpisodeRef and onEpisodesLoaded
     * dereference it and so require it.
     */
    public TmdbShow show;
    /**
     * Output of filterSeasons, used for the season picker, episode offsets and per-season episode
     * counts.
     */
    public ArrayList<TmdbSeason> seasons;
    /**
     * Episodes of currentSeason from the last accepted load. loadEpisodes sets it to null when the
     * season changes, so no episodes of another season stay on screen.
     */
    public List<TmdbEpisode> episodes;
    /**
     * Written by loadEpisodes. isCurrentRequest compares results against it, and cleanupHistory
     * only puts records of this season into episodeMap.
     */
    public int currentSeason;
    /**
     * Incremented by each loadEpisodes call and captured by its TmdbLoadTask. isCurrentRequest
     * accepts a result only when the captured value still equals this field, so a slower earlier
     * request cannot overwrite a newer one.
     */
    public int requestSeq;            // 请求序号（防竞态）
    /**
     * Set by loadShow before the background detail task is queued; while it is true, further
     * loadShow calls do nothing and updateSearchButton shows the refresh button as busy.
     */
    public boolean detailLoading;
    public boolean episodesLoading;
    public boolean castLoading;
    /**
     * castLoading and searchDone only pick the wrapped form of the update-time text in
     * updateSearchButton.
     */
    public boolean searchDone;
    /**
     * updateSearchButton shows the later of showUpdateTime (the cache timestamp of the show
     * details) and cacheUpdateTime (reset to 0 on a season change).
     */
    public long showUpdateTime;
    public long cacheUpdateTime;
    /**
     * Episode grid column count, clamped to 1..3 in initViews.
     */
    public int gridColumns;
    /**
     * Also set by season, episode and source selection. handleSearchResult only schedules a retry
     * chain for a newly pinned source while this is still false.
     */
    public boolean userInteracted;    // 用户有过操作 → 不再自动跳转
    /**
     * Marks that a pending automatic continue is active. updateContinueText uses it to choose the
     * status suffix, and handleSearchResult only starts the countdown when it is not already set.
     */
    public boolean autoContinuePending;
    /**
     * Number formatted into the suffix text while the auto-continue task reports started.
     */
    public int continueCount;
    /**
     * Base text of the continue button; updateContinueText appends a status suffix to it and
     * leaves the button alone while it is null.
     */
    public String continueText;
    public boolean sourceVerifyOpen;
    /**
     * Volatile because tasks on the executor threads read it after onDestroy sets it on the main
     * thread; every result handler that checks it drops its work once the page is gone.
     */
    public volatile boolean destroyed;
    /**
     * Whole-show mode keyed by mediaKey: loadEpisodes, loadShow and updateSearchButton skip their
     * work, and progress is looked up as season 0 episode 1.
     */
    public boolean tvShowMode;
    public String mediaKey;
    /**
     * Volatile for the same cross-thread reason as destroyed. When true, the TMDB loaders
     * (loadEpisodesFor, onShowLoaded, loadEpisodes, loadShow) return immediately and the page
     * works as a source search grid.
     */
    public volatile boolean inlineMode;
    /**
     * Search subject whose keyword, year and exact flag steer inline searches and result matching;
     * when its keyword is empty, title is used instead.
     */
    public DoubanSubject pendingSearch;
    public VodGridAdapter vodAdapter;
    public SiteViewModel listCache;
    /**
     * Built lazily by the first startSearch and reused by later searches, with the home page's
     * active site moved to the front when it is searchable.
     */
    public ArrayList<Site> searchableSites;
    public PausableThreadPool searchExecutor;
    /**
     * Incremented by each startSearch and captured by every task it starts. handleSearchResult
     * discards results whose captured value no longer matches, so results from a superseded
     * keyword or season never reach the grid.
     */
    public int searchGeneration;
    public int siteCount;
    public String searchKeyword;
    /**
     * onEpisodeClick drops a click when this gate's onEpisodeClick returns false.
     */
    public final ChainedBitSet episodeGate = new ChainedBitSet(8);
    /**
     * Maps episode number to the TmdbHistory record of currentSeason. The same final instance is
     * passed to EpisodeAdapter in initViews, so cleanupHistory clears and refills it in place
     * instead of replacing it.
     */
    public final HashMap<Integer, TmdbHistory> episodeMap = new HashMap<>();
    /**
     * Set in onShowLoaded from the latest history record and consumed by onEpisodesLoaded to
     * scroll the grid to that episode.
     */
    public int pendingEpisode = -1;   // 自动跳转到上次播放的集数（-1=默认第一集）
    /**
     * Auto-continue countdown. Its released flag is set by any explicit user choice and by
     * onPause, saved in onSaveInstanceState and restored in onCreate.
     */
    public final PlaybackRetryTask autoContinueTask = new PlaybackRetryTask(this, 1);
    public boolean resumed = true;
    /**
     * Posted 30 seconds after initViews; onShowLoaded and onDestroy cancel it.
     */
    public final TmdbStartRunnable timeoutRunnable = new TmdbStartRunnable(this, 0);
    /** 内联模式各季关键词（seasonNumber → searchText） */
    public final HashMap<Integer, String> seasonKeywords = new HashMap<>();
    public final HashMap<String, Result> resultCache = new HashMap<>();
    /**
     * Keys whose detail request was already queued during the current search. It stops duplicate
     * lookups and is cleared when startSearch replaces the detail pool.
     */
    public final HashSet<String> pendingVods = new HashSet<>();
    /**
     * Site keys that must not trigger auto-play. Filled from the demoteSites extra, TagCache
     * entries for doubanId and results delivered by deliverResultToTmdb.
     */
    public final HashSet<String> demotedSites = new HashSet<>();

    /**
     * When TMDB is disabled, opens the search page with the title and never starts this activity.
     * Otherwise it passes the active site's key, an empty doubanId and the requested season and
     * autoContinue flag as extras for initViews and onShowLoaded.
     */
    public static void launch(Activity activity, String mediaKey, String showTitle, String posterUrl,
                              int season, boolean autoContinue) {
        if (!AppPrefs.isTmdbEnabled()) {
            // TMDB 关闭 → 直接跳搜索页
            TmdbSearchActivity.start(activity, showTitle, false);
            return;
        }
        Intent intent = new Intent(activity, TmdbActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List items = VodConfig.qualityLabels;
        activity.startActivity(intent.putExtra("siteKey", AppHolder.shared.getActiveSite().getKey()).putExtra("doubanId", "")
                .putExtra("mediaKey", mediaKey).putExtra("season", season).putExtra("autoContinue", autoContinue)
                .putExtra("title", showTitle).putExtra("pic", posterUrl));
    }

    /**
     * Keeps seasons with a positive number and at least one episode, falling back to a copy of the
     * whole list when none qualify. For example [S0 with 5, S1 with 10, S2 with 0] gives [S1],
     * while [S0 with 3] alone gives [S0]; only an empty input gives an empty picker.
     */
    public static ArrayList<TmdbSeason> filterSeasons(List<TmdbSeason> seasons) {
        ArrayList<TmdbSeason> result = new ArrayList<>();
        for (TmdbSeason s : seasons) {
            if (s.getSeasonNumber() > 0 && s.getEpisodeCount() > 0)
                result.add(s);
        }
        return result.isEmpty() ? new ArrayList<>(seasons) : result;
    }

    public static String buildHistoryKey(String sourceKey, String vodId) {
        return sourceKey + "@@@" + vodId + "@@@" + VodConfig.currentConfigId()
                + "@@@" + (AppHolder.shared.duanjuMode ? 1 : 0);
    }

    /**
     * Returns the open page's doubanId only when that page is alive, in inline mode, has a grid,
     * and either its lastHistory or some vod in the grid has the same site key and vod id. Every
     * other case returns "".
     */
    public static String getDoubanIdFor(String siteKey, String vodId) {
        Reference<TmdbActivity> reference = currentActivity;
        TmdbActivity tmdb = reference == null ? null : reference.get();
        if (tmdb != null && !tmdb.isFinishing() && !tmdb.isDestroyed() && !tmdb.destroyed && tmdb.inlineMode
                && tmdb.vodAdapter != null) {
            History history = tmdb.lastHistory;
            if (history != null && history.getSiteKey().equals(siteKey)
                    && history.getVodId().equals(vodId)) {
                return tmdb.doubanId;
            }
            for (Vod v : (ArrayList<Vod>) tmdb.vodAdapter.allVods()) {
                if (v.getSiteKey().equals(siteKey) && v.getVodId().equals(vodId)) {
                    return tmdb.doubanId;
                }
            }
        }
        return "";
    }

    /**
     * Negative input is clamped to zero and milliseconds are truncated. For example 3725000 ms is
     * 3725 s, which gives "1:02:05", while 65000 ms gives "01:05" because the hour field is only
     * used from 3600 s upward.
     */
    public static String formatTime(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        if (totalSeconds >= 3600L) {
            long hours = totalSeconds / 3600L;
            long minutes = (totalSeconds % 3600L) / 60L;
            long seconds = totalSeconds % 60L;
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 源验证结果回传到已打开的内联页：记录降级源并按关键词重新搜索。
     */
    public static boolean deliverResultToTmdb(Activity activity, String doubanId, ArrayList<String> sites) {
        // Only acts when a live inline page shows the same non-empty doubanId; in every other case
        // it returns false and changes nothing.
        Reference<TmdbActivity> reference = currentActivity;
        TmdbActivity tmdb = reference == null ? null : reference.get();
        if (tmdb != null && !tmdb.isFinishing() && !tmdb.isDestroyed() && tmdb.inlineMode
                && !TextUtils.isEmpty(doubanId) && doubanId.equals(tmdb.doubanId)) {
            // Each site is cached under the doubanId first, so the TagCache read two lines below
            // returns these sites plus any that were recorded earlier.
            for (String site : sites) {
                TagCache.addToCache(doubanId, site);
            }
            AbstractCollection<String> collection = tmdb.demotedSites;
            collection.addAll(sites);
            collection.addAll(TagCache.getCache(tmdb.doubanId));
            DoubanSubject source = tmdb.pendingSearch;
            // Repeats the search with the pending subject's keyword when it has one and with title
            // otherwise; the task runs in the background, and the existing page is brought to the
            // front instead of a new one being created.
            String keyword = source != null && !source.keyword.isEmpty() ? tmdb.pendingSearch.keyword : tmdb.title;
            App.runOnBackground(new TmdbSearchTask(tmdb, keyword, 0));
            activity.startActivity(new Intent(activity, TmdbActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            return true;
        }
        return false;
    }

    /**
     * Uses CLEAR_TOP so an existing instance in the task is reused. The demoteSites list may be
     * null; initViews only merges demoted sites when the extra is present.
     */
    public static void startFromDouban(Activity activity, String siteKey, String doubanId, String showTitle,
                                       String posterUrl, ArrayList<String> demoteSites, boolean doubanOnly) {
        activity.startActivity(new Intent(activity, TmdbActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("siteKey", siteKey)
                .putExtra("doubanId", doubanId).putExtra("doubanOnly", doubanOnly).putExtra("title", showTitle)
                .putExtra("pic", posterUrl).putStringArrayListExtra("demoteSites", demoteSites));
    }

    /** Opens the page for a Douban id (or a search result) with the sites to demote; see startFromDouban */
    public static void startWithSites(Activity activity, String siteKey, String doubanId, String showTitle,
                                      String posterUrl, ArrayList<String> demoteSites, boolean doubanOnly) {
        startFromDouban(activity, siteKey, doubanId, showTitle, posterUrl, demoteSites, doubanOnly);
    }

    /**
     * Takes the integer after the first '/' of the key, so "tv/1399" gives 1399. A key without '/'
     * is parsed whole, since indexOf returns -1, and non-numeric text throws
     * NumberFormatException. Nothing is queued once the page is destroyed, finishing or in inline
     * mode.
     */
    public final void loadEpisodesFor(String key) {
        if (!destroyed && !inlineMode && !isFinishing()) {
            int id = Integer.parseInt(key.substring(key.indexOf('/') + 1));
            App.runOnBackground(new SecondaryDispatchTask(this, id, key, 6));
        }
    }

    /**
     * Passes the reference as its string form plus the show name as the search keyword to
     * SourceVerifyActivity, with inline set to false.
     */
    public final void openSourceVerify(TmdbRef ref) {
        sourceVerifyOpen = true;
        String showName = ref.getShowName();
        startActivity(new Intent(this, SourceVerifyActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("tmdb", ref.toString()).putExtra("keyword", showName).putExtra("inline", false));
    }

    /**
     * Prefers the TMDB poster at w342 and falls back to the poster passed in the Intent when there
     * is no show or the built URL is empty.
     */
    public final String getPosterUrl() {
        String url = show == null ? "" : TmdbClient.imageUrl(show.getPosterPath(), "w342");
        return url.isEmpty() ? posterUrl : url;
    }

    /**
     * In TV-show mode the button is always shown, using the season 0 episode 1 record for
     * mediaKey; the countdown is started even without progress, but pending is only set when the
     * record has unfinished progress.
     */
    public final void updateTvShowButton() {
        if (tvShowMode) {
            TmdbHistory historyRef = AppDatabase.get().tmdbHistoryDao().findByEpisode(0, 1, mediaKey);
            boolean hasProgress = historyRef != null && historyRef.getPosition() > 0L && !historyRef.isFinished();
            binding.continueButton.setVisibility(View.VISIBLE);
            continueText = hasProgress
                    ? getString(2131952449, getString(2131952451, formatTime(historyRef.getPosition())))
                    : getString(2131952473);
            updateContinueText();
            binding.continueButton.setTag(historyRef);
            if (hasProgress)
                autoContinuePending = true;
            autoContinueTask.start();
            return;
        }
        // Episode mode: the latest record for "tv/<id>" decides everything. Without a saved
        // position, the button is hidden, the grid has no selection and the countdown is stopped.
        TmdbHistoryDao dao = AppDatabase.get().tmdbHistoryDao();
        TmdbHistory historyRef = dao.findLatestByMediaKey("tv/" + (show == null ? 0 : show.getId()));
        boolean hasProgress = historyRef != null && historyRef.getPosition() > 0L;
        // Pending requires progress and either an explicit autoContinue request or an unfinished
        // record. For example a finished record with autoContinue=false stays idle, but the same
        // record with autoContinue=true counts down.
        autoContinuePending = hasProgress
                && (getIntent().getBooleanExtra("autoContinue", false) || !historyRef.isFinished());
        if (!autoContinuePending) {
            autoContinueTask.stop();
        }
        episodeAdapter.selectedSeason = hasProgress ? historyRef.getSeason() : -1;
        episodeAdapter.selectedEpisode = hasProgress ? historyRef.getEpisode() : -1;
        binding.continueButton.setTag(hasProgress ? historyRef : null);
        binding.continueButton.setVisibility(hasProgress ? View.VISIBLE : View.GONE);
        if (hasProgress) {
            // A positive season uses the season/episode/time text, for example (2, 5, "12:34");
            // season 0 falls back to the time-only text.
            continueText = getString(2131952449,
                    historyRef.getSeason() > 0
                            ? getString(2131952450, historyRef.getSeason(), historyRef.getEpisode(),
                            formatTime(historyRef.getPosition()))
                            : getString(2131952451, formatTime(historyRef.getPosition())));
            updateContinueText();
            autoContinueTask.start();
        }
    }

    /**
     * Repairs records whose stored episode number disagrees with the number parsed from their
     * episode name, then rebuilds episodeMap for currentSeason from the same list.
     */
    public final void cleanupHistory(ArrayList<TmdbHistory> history) {
        TmdbHistoryDao dao = AppDatabase.get().tmdbHistoryDao();

        // 同一条目的集名与集号不一致且存在重复记录时，清空该条进度
        for (TmdbHistory h1 : history) {
            // Only TV records with a saved position and a known source take part.
            if (h1.getPosition() <= 0L || !h1.getMediaKey().startsWith("tv/")) continue;
            if (h1.getSiteKey().isEmpty() || h1.getVodId().isEmpty()) continue;
            String epName = h1.getEpName();
            Pattern pattern = EpisodeMatcher3.episodePattern;
            int epNum = TitleInfo.parse(epName).episode;
            // Skips names with no parseable episode and names that already agree with the stored
            // number.
            if (epNum <= 0 || epNum == h1.getEpisode()) continue;
            // Example: h1 stored as episode 3 whose name parses to 4, next to h2 stored as episode
            // 4 with the same name, source, flag, position and duration. h1's progress is reset to
            // zero and written back, and the change also shows in the list used below.
            for (TmdbHistory h2 : history) {
                if (h2.getEpisode() == epNum
                        && h2.getSeason() == h1.getSeason()
                        && h2.getMediaKey().equals(h1.getMediaKey()) && h2.getEpName().equals(h1.getEpName())
                        && h2.getSiteKey().equals(h1.getSiteKey()) && h2.getVodId().equals(h1.getVodId())
                        && h2.getFlag().equals(h1.getFlag()) && h2.getPosition() == h1.getPosition()
                        && h2.getDuration() == h1.getDuration()) {
                    h1.setPosition(0L);
                    h1.setDuration(0L);
                    h1.setUpdateTime(0L);
                    dao.update(h1);
                    break;
                }
            }
        }

        // Records are put in list order, so a later record with the same episode number of this
        // season replaces an earlier one.
        episodeMap.clear();
        for (TmdbHistory have : history) {
            if (have.getSeason() == currentSeason) {
                episodeMap.put(have.getEpisode(), have);
            }
        }
    }

    @Override
    public final ViewBindingHolder getBinding() {
        // Each required view is looked up in turn and must be non-null. id is updated before every
        // lookup, so the exception at the end names the first missing view. The ScrollView is
        // checked but not passed to the binding.
        View view = getLayoutInflater().inflate(2131623979, null, false);
        int id = 2131427448;
        ImageView image1 = (ImageView) com.bumptech.glide.c.w(view, 2131427448);
        if (image1 != null) {
            id = 2131427499;
            TextView text1 = (TextView) com.bumptech.glide.c.w(view, 2131427499);
            if (text1 != null) {
                id = 2131427500;
                LinearLayout layout1 = (LinearLayout) com.bumptech.glide.c.w(view, 2131427500);
                if (layout1 != null) {
                    id = 2131427530;
                    TextView text2 = (TextView) com.bumptech.glide.c.w(view, 2131427530);
                    if (text2 != null) {
                        id = 2131427538;
                        LinearLayout layout2 = (LinearLayout) com.bumptech.glide.c.w(view, 2131427538);
                        if (layout2 != null) {
                            id = 2131427545;
                            TextView text3 = (TextView) com.bumptech.glide.c.w(view, 2131427545);
                            if (text3 != null) {
                                id = 2131427667;
                                TextView text4 = (TextView) com.bumptech.glide.c.w(view, 2131427667);
                                if (text4 != null) {
                                    id = 2131427671;
                                    ProgressBar bar = (ProgressBar) com.bumptech.glide.c.w(view, 2131427671);
                                    if (bar != null) {
                                        id = 2131427674;
                                        VerticalGridView grid = (VerticalGridView) com.bumptech.glide.c.w(view,
                                                2131427674);
                                        if (grid != null) {
                                            id = 2131427975;
                                            TextView text5 = (TextView) com.bumptech.glide.c.w(view, 2131427975);
                                            if (text5 != null) {
                                                id = 2131427976;
                                                TextView text6 = (TextView) com.bumptech.glide.c.w(view, 2131427976);
                                                if (text6 != null) {
                                                    id = 2131427977;
                                                    TextView text7 = (TextView) com.bumptech.glide.c.w(view, 2131427977);
                                                    if (text7 != null) {
                                                        id = 2131428077;
                                                        TextView text8 = (TextView) com.bumptech.glide.c.w(view,
                                                                2131428077);
                                                        if (text8 != null) {
                                                            id = 2131428081;
                                                            TextView text9 = (TextView) com.bumptech.glide.c.w(view,
                                                                    2131428081);
                                                            if (text9 != null) {
                                                                id = 2131428121;
                                                                ImageView image2 = (ImageView) com.bumptech.glide.c.w(view,
                                                                        2131428121);
                                                                if (image2 != null) {
                                                                    id = 2131428128;
                                                                    TextView text10 = (TextView) com.bumptech.glide.c.w(view,
                                                                            2131428128);
                                                                    if (text10 != null) {
                                                                        id = 2131428147;
                                                                        if ((ScrollView) com.bumptech.glide.c.w(view,
                                                                                2131428147) != null) {
                                                                            id = 2131428211;
                                                                            TextView text11 = (TextView) com.bumptech.glide.c.w(view,
                                                                                    2131428211);
                                                                            if (text11 != null) {
                                                                                id = 2131428212;
                                                                                RecyclerView list = (RecyclerView) com.bumptech.glide.c.w(view,
                                                                                        2131428212);
                                                                                if (list != null) {
                                                                                    id = 2131428327;
                                                                                    TextView text12 = (TextView) com.bumptech.glide.c.w(view,
                                                                                            2131428327);
                                                                                    if (text12 != null) {
                                                                                        return binding = new TmdbBinding((FrameLayout) view, image1,
                                                                                                text1, layout1, text2, layout2, text3,
                                                                                                text4, bar, grid, text5, text6, text7,
                                                                                                text8, text9, image2, text10, text11,
                                                                                                list, text12);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds that lookup's resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initViews() {
        // A null title becomes "", so later fallbacks such as getPosterUrl and buildShowRef never
        // see null from this field.
        siteKey = getIntent().getStringExtra("siteKey");
        doubanId = getIntent().getStringExtra("doubanId");
        title = getIntent().getStringExtra("title");
        posterUrl = getIntent().getStringExtra("pic");
        String name = title;
        if (name == null)
            name = "";
        title = name;
        ((TextView) binding.titleText).setText(name);
        ((TextView) binding.titleText).setSelected(true);
        ((TextView) binding.originalTitleText).setSelected(true);

        AppUtils.loadCenteredImage(title, posterUrl, binding.posterImage);

        // 季选择器
        PlayerOptionAdapter adapter = seasonAdapter = new PlayerOptionAdapter(this);
        ((RecyclerView) binding.seasonList).setAdapter(adapter);
        ((RecyclerView) binding.seasonList).setLayoutManager(new LinearLayoutManager(this, 0, false));

        // 集适配器
        episodeAdapter = new EpisodeAdapter(this, episodeMap, false);
        // Whatever value is stored is clamped to 1..3, so a stored 5 becomes 3 and a stored 0
        // becomes 1.
        int columns = gridColumns = Math.min(Math.max(d_2.B("tmdb_grid_columns", 3), 1), 3);
        episodeAdapter.spanCount = Math.min(Math.max(columns, 1), 3);
        ((VerticalGridView) binding.episodeGrid).setAdapter(episodeAdapter);
        ((VerticalGridView) binding.episodeGrid).setItemAnimator(null);
        ((VerticalGridView) binding.episodeGrid).setNumColumns(gridColumns);
        ((VerticalGridView) binding.episodeGrid).setVerticalSpacing(AppUtils.dpToPx(10));
        ((VerticalGridView) binding.episodeGrid).setWindowAlignment(VerticalGridView.WINDOW_ALIGN_LOW_EDGE);
        // Focus may leave the grid at both ends (focusOutFront/focusOutEnd in the layout).

        binding.columnsButton.setOnClickListener(new TmdbClickListener(this, 0));
        binding.refreshButton.setOnClickListener(new TmdbClickListener(this, 1));
        binding.emptyView.setOnClickListener(new TmdbClickListener(this, 2));
        ((TextView) binding.overviewText).setOnClickListener(new TmdbClickListener(this, 3));
        binding.columnsButton.setText(getString(2131952490, gridColumns));
        binding.continueButton.setOnClickListener(new TmdbClickListener(this, 4));

        // Starts from the Intent's request; updateTvShowButton later recomputes it from saved
        // progress.
        autoContinuePending = getIntent().getBooleanExtra("autoContinue", false);
        ArrayList<String> demoteList = getIntent().getStringArrayListExtra("demoteSites");
        // Only when the extra is present are demoted sites merged with every site TagCache already
        // holds for this doubanId.
        if (demoteList != null) {
            HashSet<String> set = demotedSites;
            set.addAll(demoteList);
            // 合并该条目已记录的降级源
            Iterator iterator = TagCache.getCache(doubanId).iterator();
            while (iterator.hasNext()) {
                set.add((String) iterator.next());
            }
        }
        System.currentTimeMillis();
        // The background start task and the 30-second timeout run together; onShowLoaded cancels
        // the timeout once a show arrives.
        App.runOnBackground(new TmdbStartRunnable(this, 3));
        App.runOnMainThreadDelayed(timeoutRunnable, 30000L);
    }

    /**
     * Ignores a show that arrives after the page is destroyed, finishing or switched to inline
     * mode.
     */
    public final void onShowLoaded(TmdbShow newShow, int explicitSeason) {
        if (destroyed || inlineMode || isFinishing())
            return;
        sourceVerifyOpen = true;
        App.cancelMainThread(timeoutRunnable);
        show = newShow;
        CacheEntry cacheEntry = TmdbClient.readCache(TmdbClient.tvDetailsUrl(newShow.getId()));
        showUpdateTime = cacheEntry == null ? 0L : cacheEntry.timestamp;
        // Season choice, in rising priority: the latest season from TitleCleaner, the Intent's
        // season when it exists in the filtered list, then the season of saved progress.
        ArrayList<TmdbSeason> list = seasons = filterSeasons(newShow.getSeasons());
        // 确定目标季：Intent 指定且在列表中 → 否则选最大季
        int resolvedSeason = -1;
        if (explicitSeason > 0) {
            for (TmdbSeason s : list) {
                if (s.getSeasonNumber() == explicitSeason) {
                    resolvedSeason = explicitSeason;
                }
            }
        }
        if (resolvedSeason <= 0) {
            resolvedSeason = TitleCleaner.latestSeasonNumber(seasons);
        }
        // 有历史看到进度的集 → 用该集所在季
        TmdbHistory continueRef = AppDatabase.get().tmdbHistoryDao().findLatestByMediaKey("tv/" + newShow.getId());
        // Example: Intent season 2, seasons [1, 2, 3], saved progress at S3E4. The result is
        // season 3 with pendingEpisode 4. The saved season is only used when it appears in the
        // filtered list.
        if (continueRef != null && continueRef.getPosition() > 0L && continueRef.getSeason() > 0) {
            for (TmdbSeason s : seasons) {
                if (s.getSeasonNumber() == continueRef.getSeason()) {
                    resolvedSeason = continueRef.getSeason();
                    pendingEpisode = continueRef.getEpisode();
                }
            }
        }
        // bindShowInfo runs first because it fills the season picker and continue button from the
        // seasons set above; loadEpisodes then bumps requestSeq and loadShow queues the detail
        // refresh.
        bindShowInfo(resolvedSeason);
        loadEpisodes(resolvedSeason);
        loadShow();
    }

    /**
     * Whole-show reference (season 0, episode 1, empty lists). Every show field falls back to
     * title, "" or 0 when there is no show, so it works before the show has loaded.
     */
    public final TmdbRef buildShowRef() {
        TmdbRef ref = new TmdbRef();
        ref.setDoubanId(doubanId);
        ref.setSiteKey(siteKey);
        ref.setMediaKey(mediaKey);
        ref.setShowName(show != null && !show.getName().isEmpty() ? show.getName() : title);
        ref.setOriginalName(show != null ? show.getOriginalName() : "");
        ref.setPoster(getPosterUrl());
        ref.setYear(show != null ? TmdbRef.parseYear(show.getFirstAirDate()) : 0);
        ref.setCastNames(show != null ? show.getTopCast(5) : null);
        ref.setSeason(0);
        ref.setEpisode(1);
        ref.setEpisodes(new ArrayList<>());
        ref.setSeasons(new ArrayList<>());
        return ref;
    }

    /**
     * Requires a loaded show. Example: seasons S1 with 10 episodes and S2 with 8, building S3E2,
     * gives 18 prior episodes. When S3 has no listed count, the count falls back to the number of
     * loaded episodes.
     */
    public final TmdbRef buildEpisodeRef(int season, int episode) {
        TmdbRef ref = new TmdbRef();
        ref.setDoubanId(doubanId);
        ref.setSiteKey(siteKey);
        ref.setMediaKey("tv/" + show.getId());
        ref.setShowName(show.getName().isEmpty() ? title : show.getName());
        ref.setOriginalName(show.getOriginalName());
        ref.setPoster(getPosterUrl());
        ref.setYear(TmdbRef.parseYear(show.getFirstAirDate()));
        ref.setCastNames(show.getTopCast(5));
        ref.setSeason(season);
        ref.setEpisode(episode);
        ref.setSeasons(seasons);
        ref.setEpisodes(episodes != null ? episodes : new ArrayList<>());

        TmdbEpisode episode0 = ref.findEpisode(season, episode);
        if (episode0 != null) {
            ref.setEpisodeName(episode0.getName());
            ref.setAirDate(episode0.getAirDate());
        }
        // Without a break, the last season with a matching number decides the count.
        for (TmdbSeason tmdbSeason : seasons) {
            if (tmdbSeason.getSeasonNumber() == season) {
                ref.setSeasonEpisodeCount(tmdbSeason.getEpisodeCount());
            }
        }
        if (ref.getSeasonEpisodeCount() == 0) {
            ref.setSeasonEpisodeCount(episodes != null ? episodes.size() : 0);
        }
        ref.setPriorEpisodes(countEpisodesBefore(season));
        return ref;
    }

    @Override
    public final void onSeasonSelected(TmdbSeason season) {
        userInteracted = true;
        seasonAdapter.selectSeason(season);
        if (inlineMode) {
            autoContinueTask.release();
            String keyword = seasonKeywords.get(season.getSeasonNumber());
            if (keyword == null) {
                keyword = pendingSearch != null && !pendingSearch.keyword.isEmpty() ? pendingSearch.keyword : title;
            }
            startSearch(keyword);
            return;
        }
        pendingEpisode = -1;  // 手动切换季 → 不自动跳转
        loadEpisodes(season.getSeasonNumber());
    }

    public final void postUpdate() {
        App.runOnMainThread(new TmdbStartRunnable(this, 1));
    }

    /**
     * All five conditions must hold; a changed season or a newer request makes an in-flight
     * episode result stale.
     */
    public final boolean isCurrentRequest(int seq, int season) {
        return seq == requestSeq && season == currentSeason && !destroyed && !inlineMode && !isFinishing();
    }

    /**
     * Returns without touching requestSeq when there is no show, the page is in a non-episode mode
     * or TMDB is off.
     */
    public final void loadEpisodes(int seasonNumber) {
        if (show == null || destroyed || inlineMode || tvShowMode)
            return;
        if (isFinishing() || !AppPrefs.isTmdbEnabled())
            return;
        int seq = ++requestSeq;
        int tmdbId = show.getId();
        // A season change clears the grid right away. Reloading the same season keeps the old
        // episodes on screen, and the spinner below only appears when nothing is shown.
        if (currentSeason != seasonNumber) {
            episodes = null;
            cacheUpdateTime = 0L;
            episodeAdapter.setEpisodes(new ArrayList<>());
        }
        currentSeason = seasonNumber;
        countEpisodesBefore(seasonNumber);
        episodesLoading = true;
        searchDone = false;
        if (episodes == null || episodes.isEmpty()) {
            binding.emptyView.setVisibility(View.GONE);
            ((ProgressBar) binding.progressBar).setVisibility(View.VISIBLE);
            binding.columnsButton.setVisibility(View.GONE);
        }
        updateSearchButton();
        App.runOnBackground(new TmdbLoadTask(this, tmdbId, seasonNumber, seq));
    }

    public final void fetchVodDetail(Vod vod) {
        // The generation is captured now, so a detail that arrives after a newer search is
        // rejected by handleSearchResult.
        int generation = searchGeneration;
        String cacheKey = vod.getSiteKey() + "@@@" + vod.getVodId();
        Result cached = resultCache.get(cacheKey);
        // A cached result is handled synchronously on the caller's thread without touching the
        // executor.
        if (cached != null) {
            handleSearchResult(generation, cacheKey, vod, cached);
            return;
        }
        // 同一源的详情只请求一次
        if (!pendingVods.add(cacheKey)) {
            return;
        }
        // Relies on startSearch having created detailExecutor; the lookup task carries the key and
        // seed back to handleSearchResult.
        String vodSiteKey = vod.getSiteKey();
        String vodId = vod.getVodId();
        detailExecutor.execute(new TmdbLookupTask(this, vodSiteKey, vodId, generation, cacheKey, vod));
    }

    @Override
    public final void onEpisodeClick(TmdbEpisode ep) {
        // Cancels auto-continue and refreshes the button text before the gate, so even a dropped
        // repeat click updates the text.
        userInteracted = true;
        autoContinueTask.release();
        updateContinueText();
        // 快速连点去重
        if (!episodeGate.onEpisodeClick(ep))
            return;

        openSourceVerify(buildEpisodeRef(currentSeason, ep.getEpisodeNumber()));
    }

    /**
     * Inline mode replays lastHistory. TV-show mode tries the saved source, then the first pinned
     * non-demoted source, then source verification. Episode mode uses the record stored as the
     * continue button's tag.
     */
    public final void onPlayClick() {
        if (inlineMode) {
            History history = lastHistory;
            if (history == null) {
                return;
            }
            autoContinueTask.release();
            VideoActivity.start(this, history.getSiteKey(), history.getVodId(), history.getVodName(), history.getVodPic(),
                    history.getVodFlag(), history.getVodRemarks(), history.getEpisodeUrl());
            return;
        }
        if (tvShowMode) {
            TmdbHistory history = AppDatabase.get().tmdbHistoryDao().findByEpisode(0, 1, mediaKey);
            if (playVod(buildShowRef(), history)) {
                return;
            }
            VodGridAdapter adapter = vodAdapter;
            if (adapter != null) {
                // Iterates over a copy of the pinned list.
                for (Vod vod : new ArrayList<Vod>(adapter.pinnedVods)) {
                    if (demotedSites.contains(vod.getSiteKey())) {
                        continue;
                    }
                    selectVod(vod);
                    return;
                }
            }
            openSourceVerify(buildShowRef());
            return;
        }
        TmdbHistory tag = (TmdbHistory) binding.continueButton.getTag();
        if (tag == null) {
            return;
        }
        TmdbRef ref = buildEpisodeRef(tag.getSeason(), tag.getEpisode());
        if (!playVod(ref, tag)) {
            openSourceVerify(ref);
        }
    }

    public final void onEpisodeChosen(Flag flag, Episode episode, int index, boolean resume) {
        Vod vod = currentVod;
        if (vod == null) {
            return;
        }
        // Reuses the History stored under this source's key and creates one only when none exists,
        // setting the creation fields just once.
        String historyKey = buildHistoryKey(vod.getSiteKey(), currentVod.getVodId());
        History history = History.find(historyKey);
        if (history == null) {
            history = new History();
            history.setCid(VodConfig.currentConfigId());
            history.setVodPic(currentVod.getVodPic());
            history.setVodName(currentVod.getVodName());
            history.setCreateTime(System.currentTimeMillis());
        }
        history.setKey(historyKey);
        history.setVodFlag(flag.getFlag());
        history.setVodRemarks(episode.getName());
        history.setEpisodeUrl(episode.getUrl());
        history.setEpisodeIndex(index);
        history.setEpisodeCount(flag.getEpisodes().size());
        // Without resume, playback starts at 0. With resume and no stored position, it borrows
        // lastHistory's position only when the chosen episode matches lastHistory's remarks.
        if (!resume) {
            history.setPosition(0L);
        } else if (history.getPosition() <= 0L) {
            // 同一集则沿用最近一次的播放进度
            History last = lastHistory;
            if (last != null && EpisodeNumberParser.matchesEpisode(episode, last.getVodRemarks())) {
                history.setPosition(lastHistory.getPosition());
            }
        }
        // After saving, the source is recorded in TagCache under doubanId before playback starts.
        history.save();
        TagCache.addToCache(doubanId, currentVod.getSiteKey());
        VideoActivity.start(this, currentVod.getSiteKey(), currentVod.getVodId(), currentVod.getVodName(),
                currentVod.getVodPic(), flag.getFlag(), episode.getName(), episode.getUrl());
    }

    /**
     * In TV-show mode this plays immediately. Otherwise it opens an EpisodeDialog filtered by this
     * source's own remarks, falling back to lastHistory's remarks, and preselects the flag the
     * source used before.
     */
    public final void selectVod(Vod vod) {
        userInteracted = true;
        autoContinueTask.release();
        currentVod = vod;
        if (tvShowMode) {
            VideoActivity.launchFromTmdb(this, buildShowRef(), vod);
            return;
        }
        History history = History.find(buildHistoryKey(vod.getSiteKey(), vod.getVodId()));
        String remarks;
        if (history != null && !history.getVodRemarks().isEmpty()) {
            remarks = history.getVodRemarks();
        } else if (lastHistory != null) {
            remarks = lastHistory.getVodRemarks();
        } else {
            remarks = "";
        }
        EpisodeDialog episodeDialog = new EpisodeDialog();
        episodeDialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0);
        String vodSiteKey = vod.getSiteKey();
        String vodId = vod.getVodId();
        String vodName = vod.getVodName();
        episodeDialog.sourceKey = vodSiteKey;
        episodeDialog.sourceId = vodId;
        episodeDialog.title = vodName == null ? "" : vodName;
        episodeDialog.episodeFilter = remarks == null ? "" : remarks;
        String preferredFlag = history == null ? "" : history.getVodFlag();
        episodeDialog.preferredFlag = preferredFlag != null ? preferredFlag : "";
        // Gives the dialog the cached detail result when one exists; otherwise the dialog gets
        // null.
        episodeDialog.result = resultCache.get(vod.getSiteKey() + "@@@" + vod.getVodId());
        episodeDialog.listener = this;
        // 已有播放列表弹窗或浮层时不重复弹出
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof EpisodeDialog || f instanceof TmdbEpisodeDialog || f instanceof BottomSheetDialogFragment) {
                return;
            }
        }
        episodeDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 搜索结果到达：缓存结果，匹配时把该源移入置顶区并更新提示文字。
     */
    public final void handleSearchResult(int sequence, String detailUrl, Vod seed, Result result) {
        // Drops results from older searches or a closing page. Only non-empty results are cached,
        // and without a grid nothing else happens.
        if (sequence != this.searchGeneration || this.destroyed || isFinishing()) {
            return;
        }
        if (!result.getList().isEmpty()) {
            resultCache.put(detailUrl, result);
        }
        if (this.vodAdapter == null) {
            return;
        }

        String hint = "";
        boolean hasShowMatch = false;
        // TV-show match: needs a show year, a result year within one year of it, a matching show
        // name and an episode that pickEpisode accepts. For example a 2019 show accepts a 2020
        // result but rejects 2021. Empty result names and years fall back to the seed's.
        if (tvShowMode) {
            int showYear = TmdbRef.parseYear(show == null ? "" : show.getFirstAirDate());
            if (showYear > 0) {
                TmdbRef ref = buildShowRef();
                label_110:
                for (Vod vod : result.getList()) {
                    String vodName = TextUtils.isEmpty(vod.getVodName()) ? seed.getVodName() : vod.getVodName();
                    int vodYear = TmdbRef.parseYear(TextUtils.isEmpty(vod.getVodYear()) ? seed.getVodYear() : vod.getVodYear());
                    if (vodYear > 0 && Math.abs(vodYear - showYear) <= 1 && EpisodeMatcher.matchesShow(ref, vodName)) {
                        for (Flag flag2 : vod.getVodFlags()) {
                            if (EpisodeMatcher.pickEpisode(flag2.getEpisodes(), ref, vodName) != null) {
                                hasShowMatch = true;
                                break label_110;
                            }
                        }
                    }
                }
            }
        }

        boolean hasEpisodeMatch = false;
        // Inline match: a non-exact subject compares cleaned titles, an exact one compares
        // normalized names, and the result needs at least one episode with a non-empty URL.
        if (inlineMode) {
            DoubanSubject source = this.pendingSearch;
            boolean approximate = source != null && !source.exact;
            // The subject's year only applies when the subject is non-exact or its keyword
            // normalizes to the current search keyword; the year check is skipped whenever either
            // year is unknown.
            int searchYear = TmdbRef.parseYear(source != null
                    && (!source.exact || TitleNormalizer.isSameNormalizedName(source.keyword, searchKeyword))
                    ? this.pendingSearch.year
                    : "");
            label_166:
            for (Vod vod2 : result.getList()) {
                String vodName2 = TextUtils.isEmpty(vod2.getVodName()) ? seed.getVodName() : vod2.getVodName();
                String keyword = this.searchKeyword;
                boolean titleMatch = approximate
                        ? TitleNormalizer.isSameCleanTitle(vodName2, keyword)
                        : TitleNormalizer.isSameNormalizedName(vodName2, keyword);
                if (!titleMatch) {
                    continue;
                }
                int vodYear2 = TmdbRef.parseYear(TextUtils.isEmpty(vod2.getVodYear()) ? seed.getVodYear() : vod2.getVodYear());
                if (searchYear > 0 && vodYear2 > 0 && Math.abs(vodYear2 - searchYear) > 1) {
                    continue;
                }
                for (Flag flag2 : vod2.getVodFlags()) {
                    for (Episode ep : flag2.getEpisodes()) {
                        if (ep.getUrl() != null && !ep.getUrl().isEmpty()) {
                            hasEpisodeMatch = true;
                            break label_166;
                        }
                    }
                }
            }
        }

        // A result that matches neither way leaves the grid and auto-continue untouched.
        if (!hasShowMatch && !hasEpisodeMatch) {
            return;
        }

        boolean hasHistory = lastHistory != null && !lastHistory.getVodRemarks().isEmpty();

        // The label names the show year for a TV-show match and the search keyword otherwise.
        String newTitle = getString(2131951749, hasShowMatch
                ? getString(2131952491) + " \u00b7 " + TmdbRef.parseYear(show.getFirstAirDate())
                : this.searchKeyword);
        if (hasHistory) {
            String remarks = lastHistory.getVodRemarks();
            if (!TextUtils.isEmpty(remarks)) {
                label_192:
                for (Vod vod3 : result.getList()) {
                    for (Flag flag3 : vod3.getVodFlags()) {
                        for (Episode ep3 : flag3.getEpisodes()) {
                            // The first episode that matches lastHistory's remarks adds a
                            // watched-episode hint. Example: parsed {1, 5} gives "S01E05", {-1, 7}
                            // gives "E07", and an unparseable remark is shown as it is.
                            if (EpisodeNumberParser.matchesEpisode(ep3, remarks)) {
                                String prefix = newTitle + " \u00b7 " + getString(2131951747) + " \u00b7 ";
                                String lastRemarks = lastHistory.getVodRemarks();
                                int[] numbers = EpisodeNumberParser.parseSeasonAndEpisode(lastRemarks);
                                if (numbers == null) {
                                    if (lastRemarks != null) {
                                        hint = lastRemarks;
                                    }
                                } else {
                                    int seasonNumber = numbers[0];
                                    hint = seasonNumber >= 0
                                            ? String.format(Locale.US, "S%02dE%02d", seasonNumber, numbers[1])
                                            : String.format(Locale.US, "E%02d", numbers[1]);
                                }
                                newTitle = prefix + hint;
                                break label_192;
                            }
                        }
                    }
                }
            }
        }

        // 匹配源移入置顶区
        VodGridAdapter adapter = this.vodAdapter;
        // Moves the seed from the unpinned list to the end of the pinned list. oldPos is computed
        // before the move; newPos is the old pinned size plus 1, the row it takes after a header
        // at 0. Example: 2 pinned rows give newPos 3.
        ArrayList<Vod> others = adapter.vods;
        int vodIndex = VodGridAdapter.indexOfVod(others, seed);
        boolean warmedThisSource;
        if (vodIndex < 0) {
            warmedThisSource = false;
        } else {
            ArrayList<Vod> pinned = adapter.pinnedVods;
            int size = pinned.size();
            int oldPos = adapter.dividerPosition() + 1 + vodIndex;
            int newPos = size + 1;
            others.remove(vodIndex);
            pinned.add(seed);
            adapter.notifyItemMoved(oldPos, newPos);
            adapter.notifyItemChanged(newPos);
            adapter.notifyItemChanged(0);
            // The divider position is read after the move, so the row now at the divider is
            // refreshed.
            adapter.notifyItemChanged(adapter.dividerPosition());
            warmedThisSource = true;
        }

        // 更新该源条目的提示文字
        VodGridAdapter grid = this.vodAdapter;
        // Pinned rows sit at index+1 and unpinned rows after the divider; -1 means the seed is not
        // in the grid.
        int pinnedIndex = VodGridAdapter.indexOfVod(grid.pinnedVods, seed);
        int position;
        if (pinnedIndex >= 0) {
            position = pinnedIndex + 1;
        } else {
            int otherIndex = VodGridAdapter.indexOfVod(grid.vods, seed);
            if (otherIndex < 0) {
                position = -1;
            } else {
                position = grid.dividerPosition() + 1 + otherIndex;
            }
        }
        if (position >= 0) {
            grid.remarks.put(VodGridAdapter.keyOf(seed), newTitle);
            grid.notifyItemChanged(position);
        }
        // 降级源不触发自动播放
        if (demotedSites.contains(seed.getSiteKey())) {
            return;
        }
        if (hasHistory) {
            PlaybackRetryTask task = this.autoContinueTask;
            // Starts the countdown only when it was not released and not already pending.
            if (!task.released && !autoContinuePending) {
                autoContinuePending = true;
                task.start();
            }
        }
        // Only a source moved into the pinned area by this call, with no user interaction yet,
        // starts the retry chain.
        if (warmedThisSource && !userInteracted) {
            scheduleRetry(0);
        }
    }

    public final boolean playVod(TmdbRef ref, TmdbHistory history) {
        // Needs a record with both site key and vod id, and a configured site with a non-empty
        // key. It builds a Vod with only site, id and poster, starts VideoActivity and returns
        // true; any other case returns false so the caller can fall back.
        if (history != null && !TextUtils.isEmpty(history.getSiteKey()) && !TextUtils.isEmpty(history.getVodId())) {
            List items = VodConfig.qualityLabels;
            Site savedSite = AppHolder.shared.getSiteByKey(history.getSiteKey());
            if (savedSite != null && !TextUtils.isEmpty(savedSite.getKey())) {
                autoContinueTask.release();
                Vod vod = new Vod();
                vod.setSite(savedSite);
                vod.setVodId(history.getVodId());
                vod.setVodPic(getPosterUrl());
                VideoActivity.launchFromTmdb(this, ref, vod);
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackExitEvent(PlaybackExitEvent event) {
        // Finishes only when the event's key equals this page's key: mediaKey in TV-show mode,
        // "tv/<id>" otherwise. A page with neither has key "" and never matches, since empty event
        // keys are ignored.
        if (TextUtils.isEmpty(event.mediaKey))
            return;
        String key = "";
        if (this.tvShowMode) {
            if (this.mediaKey != null)
                key = this.mediaKey;
        } else if (this.show != null) {
            key = "tv/" + this.show.getId();
        }
        if (event.mediaKey.equals(key)) {
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves whether auto-continue was released; onCreate releases the new task before
        // super.onCreate, so a recreated page does not count down again.
        outState.putBoolean("autoContinueDone", autoContinueTask.released);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sums the episode counts of positive seasons numbered below the given one. Example: S0 with
     * 3, S1 with 10, S2 with 12 gives 22 for season 3 and 0 for season 1. seasons must be
     * non-null.
     */
    public final int countEpisodesBefore(int season) {
        int c = 0;
        for (TmdbSeason s : seasons)
            if (s.getSeasonNumber() > 0 && s.getSeasonNumber() < season)
                c += s.getEpisodeCount();
        return c;
    }

    public final void loadShow() {
        // detailLoading is set before the task is queued, so repeated calls, such as from
        // onResume, do nothing while a detail load is marked as running.
        if (show != null && !detailLoading && !destroyed && !inlineMode && !tvShowMode && !isFinishing()
                && AppPrefs.isTmdbEnabled()) {
            int tmdbId = show.getId();
            detailLoading = true;
            castLoading = false;
            updateSearchButton();
            App.runOnBackground(new TmdbDispatchTask(this, tmdbId, 3));
        }
    }

    /**
     * Rebuilds the cast row from scratch and hides the section for a null or empty list.
     */
    public final void renderCast(List<TmdbShow.Cast> cast) {
        binding.castLayout.removeAllViews();
        boolean empty = cast == null || cast.isEmpty();
        binding.castSection.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty)
            return;
        LayoutInflater inflater = LayoutInflater.from(this);
        int count = 0;
        for (TmdbShow.Cast actor : cast) {
            // Null and unnamed actors are skipped. After 30 added entries the loop keeps scanning
            // but adds nothing more.
            if (actor == null || actor.getName().isEmpty() || count >= 30)
                continue;
            count++;

            View item = inflater.inflate(2131624103, binding.castLayout, false);
            int id = 2131427447;
            ImageView photo = (ImageView) com.bumptech.glide.c.w(item, 2131427447);
            if (photo != null) {
                id = 2131427512;
                TextView character = (TextView) com.bumptech.glide.c.w(item, 2131427512);
                if (character != null) {
                    id = 2131428027;
                    TextView name = (TextView) com.bumptech.glide.c.w(item, 2131428027);
                    if (name != null) {
                        View root = (LinearLayout) item;
                        name.setText(actor.getName());
                        character.setText(actor.getCharacter());
                        character.setVisibility(actor.getCharacter().isEmpty() ? View.GONE : View.VISIBLE);

                        // Inline mode uses the profile path as given; otherwise a w185 TMDB image
                        // URL is built from it.
                        String photoUrl = inlineMode
                                ? actor.getProfilePath()
                                : TmdbClient.imageUrl(actor.getProfilePath(), "w185");
                        AppUtils.loadCenteredImage(actor.getName(), photoUrl, photo);

                        root.setOnClickListener(new TmdbCastClickListener(this, actor, photoUrl));
                        binding.castLayout.addView(root);
                        continue;
                    }
                }
            }
            // Reached only when a required view of the cast item is missing.
            String resourceName = item.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Covers lists where every entry was skipped, so no empty section stays visible.
        if (count == 0) {
            binding.castSection.setVisibility(View.GONE);
        }
    }

    /** 刷新续播按钮文字（续播文本 + 自动续播状态后缀） */
    public final void updateContinueText() {
        // Suffix priority: a started countdown shows the count, a pending but not yet started one
        // shows the waiting text, and otherwise no suffix is added.
        if (binding == null) return;
        if (continueText == null) return;
        String suffix = "";
        if (autoContinuePending && autoContinueTask.started) {
            suffix = getString(2131952442, continueCount);
        } else if (autoContinuePending && !autoContinueTask.released) {
            suffix = getString(2131952443);
        }
        binding.continueButton.setText(continueText + suffix);
    }

    public final void onEpisodesLoaded(List<TmdbEpisode> newEpisodes) {
        // 仍是同一季时不重新滚动
        boolean sameSeason = this.episodes != null && !this.episodes.isEmpty() && !newEpisodes.isEmpty()
                && this.episodes.get(0).getSeasonNumber() == newEpisodes.get(0).getSeasonNumber();
        this.episodes = newEpisodes;
        // History is reloaded and repaired before the continue button and grid refresh, so they
        // show the corrected progress of currentSeason.
        this.cleanupHistory(AppDatabase.get().tmdbHistoryDao().findAllByMediaKey("tv/" + show.getId()));
        ((TextView) binding.messageText).setVisibility(View.GONE);
        ((ProgressBar) binding.progressBar).setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        binding.columnsButton.setVisibility(View.VISIBLE);
        this.updateTvShowButton();
        this.episodeAdapter.setEpisodes(this.episodes);
        if (sameSeason) return;
        int targetPos = 0;
        // Scrolls to the row of pendingEpisode, or to row 0 when there is none; if that episode is
        // not in the list, the grid is not scrolled.
        if (pendingEpisode > 0) {
            while (true) {
                if (targetPos >= this.episodes.size()) {
                    return;
                }
                if (this.episodes.get(targetPos).getEpisodeNumber() == pendingEpisode) {
                    break;
                }
                targetPos++;
            }
        }
        ((VerticalGridView) binding.episodeGrid).scrollToPosition(targetPos);
    }

    /**
     * Requires a loaded show. A non-empty first air date must have at least four characters,
     * because its first four are taken as the year.
     */
    public final void bindShowInfo(int seasonNumber) {
        ((TextView) binding.messageText).setVisibility(View.GONE);
        ((TextView) binding.titleText).setText(show.getName().isEmpty() ? title : show.getName());

        AppUtils.loadCenteredImage(title, getPosterUrl(), binding.posterImage);
        AppUtils.loadCenterCropImage(show.getName(), TmdbClient.imageUrl(show.getBackdropPath(), "w780"),
                binding.backdropImage);

        ((TextView) binding.originalTitleText).setText(show.getOriginalName());

        // 副标题：年份 + 评分 + 季数 + 集数
        String year = show.getFirstAirDate().isEmpty() ? "" : show.getFirstAirDate().substring(0, 4);
        // Example: "2011-04-17" with a 8.4 rating gives "2011 · 8.4 · " followed by the season and
        // episode count text; a missing year or rating drops that part and its separator.
        if (show.getVoteAverage() > 0.0) {
            year += (year.isEmpty() ? "" : " \u00b7 ") + String.format(Locale.getDefault(), "%.1f", show.getVoteAverage());
        }
        year += (year.isEmpty() ? "" : " \u00b7 ") + getString(2131952463, show.getNumberOfSeasons(),
                show.getNumberOfEpisodes());
        binding.infoText.setText(year);

        ((TextView) binding.overviewText).setText(show.getOverview());

        renderCast(show.getCastList());

        binding.columnsButton.setVisibility(episodes != null && !episodes.isEmpty() ? View.VISIBLE : View.GONE);
        seasonAdapter.setSeasons(seasonNumber, seasons);
        int selected = seasonAdapter.selectedIndex;
        // Scrolls the picker only when the selected season is not the first chip.
        if (selected > 0) {
            ((RecyclerView) binding.seasonList).scrollToPosition(selected);
        }

        updateTvShowButton();

        // Starts the retry chain at attempt 0 once the show is bound.
        scheduleRetry(0);
    }

    public final void updateSearchButton() {
        // Left unchanged in TV-show and inline mode. The button is disabled while details or
        // episodes load or TMDB is off.
        if (show == null || tvShowMode || inlineMode)
            return;
        binding.refreshButton.setVisibility(View.VISIBLE);
        ((TextView) binding.updateTimeText).setVisibility(View.VISIBLE);
        boolean loading = detailLoading || episodesLoading;
        binding.refreshButton.setEnabled(!loading && AppPrefs.isTmdbEnabled());
        binding.refreshButton.setText(loading ? 2131952466 : 2131952475);
        binding.refreshButton.setAlpha(loading ? 0.6F : 1.0F);
        TextView timeView = (TextView) binding.updateTimeText;
        // The later of the two timestamps is formatted as MM-dd HH:mm; with neither set, a
        // placeholder string is shown.
        long ts = Math.max(showUpdateTime, cacheUpdateTime);
        boolean summary = castLoading || searchDone;
        String timeText = ts > 0L
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(ts))
                : getString(2131952467);
        timeView.setText(getString(2131952465, summary ? getString(2131952464, timeText) : timeText));
    }

    public final void scheduleRetry(int attempt) {
        // Accepts attempts 0 through 8, each posted 300 ms later as a TmdbDispatchTask carrying
        // its attempt number.
        if (attempt > 8)
            return;
        App.runOnMainThreadDelayed(new TmdbDispatchTask(this, attempt, 1), 300L);
    }

    /**
     * 内联模式开始搜索
     */
    public final void startSearch(String keyword) {
        // An empty keyword leaves the current search and grid untouched.
        if (TextUtils.isEmpty(keyword)) return;
        if (searchableSites == null) {
            searchableSites = new ArrayList<>();
            List items = VodConfig.qualityLabels;
            for (Site site : (List<Site>) AppHolder.shared.getSites()) {
                if (site.isSearchable()) searchableSites.add(site);
            }
            // 首页当前站点排第一
            Site activeSite = AppHolder.shared.getActiveSite();
            // The active site is moved to the front only when it is one of the searchable sites.
            if (searchableSites.contains(activeSite)) {
                searchableSites.remove(activeSite);
                searchableSites.add(0, activeSite);
            }
        }

        searchKeyword = keyword;
        // The new generation is taken before the pools are replaced; shutdownNow on the old pools
        // drops their queued tasks and interrupts running ones, and any late result fails the
        // generation check.
        int sequence = ++searchGeneration;
        ThreadPoolExecutor executor = searchExecutor;
        if (executor != null) executor.shutdownNow();
        searchExecutor = new PausableThreadPool(20);
        ThreadPoolExecutor detail = detailExecutor;
        if (detail != null) detail.shutdownNow();
        // Cleared together with the pool swap so sources requested by the previous search can be
        // fetched again.
        pendingVods.clear();
        detailExecutor = new PausableThreadPool(Math.max(2, 5));
        siteCount = searchableSites.size();
        binding.emptyView.setVisibility(View.GONE);
        ((ProgressBar) binding.progressBar).setVisibility(View.VISIBLE);
        binding.columnsButton.setVisibility(View.GONE);
        // 清空结果列表
        VodGridAdapter adapter = this.vodAdapter;
        ArrayList<Vod> initial = new ArrayList<>();
        // Empties the pinned and unpinned lists and their remarks before the new search fills
        // them.
        adapter.pinnedVods.clear();
        ArrayList<Vod> others = adapter.vods;
        others.clear();
        adapter.remarks.clear();
        for (Vod vod : initial) {
            if (vod != null && VodGridAdapter.indexOfVod(adapter.pinnedVods, vod) < 0
                    && VodGridAdapter.indexOfVod(adapter.vods, vod) < 0) {
                adapter.assignId(vod);
                others.add(vod);
            }
        }
        adapter.notifyDataSetChanged();
        // One search task per searchable site, each carrying the new generation and keyword.
        for (Site site : searchableSites) {
            searchExecutor.execute(new DispatchTask(this, sequence, site, keyword, 6));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Releasing before super.onCreate means the task is already released when views are set up
        // again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("autoContinueDone"))
            autoContinueTask.release();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        Reference<TmdbActivity> reference = currentActivity;
        // Clears the static reference only when it still points at this instance, so a newer page
        // stays reachable.
        if (reference != null && reference.get() == this)
            currentActivity = null;
        // destroyed is set before the pools shut down, so background tasks that check it stop
        // delivering.
        this.destroyed = true;
        App.cancelMainThread(timeoutRunnable);
        autoContinueTask.release();
        ThreadPoolExecutor executor = searchExecutor;
        if (executor != null)
            executor.shutdownNow();
        ThreadPoolExecutor detail = detailExecutor;
        if (detail != null)
            detail.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        // Pauses both pools instead of shutting them down, so the search can continue on resume.
        // Auto-continue is released for good when the page loses the foreground.
        if (searchExecutor != null) searchExecutor.pause();
        if (detailExecutor != null) detailExecutor.pause();
        autoContinueTask.release();
        updateContinueText();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // 唤醒后台线程
        if (searchExecutor != null) searchExecutor.resume();
        if (detailExecutor != null) detailExecutor.resume();

        // TV-show pages only refresh the continue button. Episode pages also repair history,
        // redraw the grid and reload episodes and details, so progress saved during playback
        // appears.
        if (tvShowMode && !inlineMode && show != null) {
            updateTvShowButton();
        } else if (!inlineMode && show != null) {
            cleanupHistory(AppDatabase.get().tmdbHistoryDao().findAllByMediaKey("tv/" + show.getId()));
            updateTvShowButton();
            episodeAdapter.notifyDataSetChanged();
            loadEpisodes(currentSeason);
            loadShow();
        }
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press counts as interaction and restarts the countdown's timeout.
        userInteracted = true;
        autoContinueTask.restartTimeout();
    }

    /** The vod of the last history in the source grid shows the episode watched there. */
    public final void applyHistoryTo(Vod vod) {
        // Labels the grid row of the source that lastHistory points at with its remarks. It does
        // nothing without a grid, without a history or with empty remarks, and redraws the whole
        // grid.
        History history = lastHistory;
        if (vodAdapter == null || history == null || history.getVodRemarks().isEmpty()) return;
        if (history.getSiteKey().equals(vod.getSiteKey()) && history.getVodId().equals(vod.getVodId())) {
            vodAdapter.remarks.put(VodGridAdapter.keyOf(vod), history.getVodRemarks());
            vodAdapter.notifyDataSetChanged();
        }
    }
}
