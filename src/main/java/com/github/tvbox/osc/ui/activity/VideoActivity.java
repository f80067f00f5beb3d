/*
 * Detail and playback screen. loadDetail asks SiteViewModel for a site's detail, and its LiveData
 * observers fill the line (Flag) and episode lists. activateFlag picks a line and an episode,
 * playEpisode requests the play URL through playLive, and PlayerController plays it. Player errors
 * step to the next line, and after the last line a same-title search over other searchable sites
 * fills the source list. History is saved on pause, on end and before a source switch, and
 * mirrored into a TMDB record when a TMDB reference is present. Danmaku matching runs once per
 * episode, guarded by the danmakuCheckedEpisodeId token.
 */
package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.a_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.DanmakuApi;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.PlayStatus;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Track;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.bean.TmdbHistory;
import app.dao.TmdbHistoryDao;
import com.github.tvbox.osc.event.RefreshEvent;
import com.github.tvbox.osc.player.exo.CustomExoView;
import com.github.tvbox.osc.ui.adapter.QualityAdapter;
import com.github.tvbox.osc.ui.dialog.ActivityHolder;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.MatchCacheEntry;
import com.github.tvbox.osc.ui.dialog.TmdbEpisodeDialog;
import com.github.tvbox.osc.ui.dialog.SubtitleStyleFragment;
import com.github.tvbox.osc.ui.dialog.TrackSelectDialog;
import com.github.tvbox.osc.ui.dialog.TrackSelectListener;
import com.github.tvbox.osc.util.SearchExecutorFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import app.async.AppHolder;
import app.base.BaseActivity;
import app.databinding.ActivityVideoBinding;
import app.dispatch.DispatchTask;
import app.dispatch.SecondaryDispatchTask;
import app.live.SiteCallTask;
import app.live.SiteViewModel;
import app.playback.ResultCallbackAdapter;
import app.playback2.PendingQueue;
import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;
import app.playback2.PlayerController;
import app.ui.actions.ArtworkTarget;
import app.ui.actions.DanmakuAutoMatchPoller;
import app.ui.actions.DanmakuCallback;
import app.ui.actions.DanmakuLoadTask;
import app.ui.actions.VideoActivityListener;
import app.ui.actions.VideoClickListener;
import app.ui.actions.VideoLongClickListener;
import app.ui.actions.VideoTask;
import app.util.AppUtils;
import app.util.EpisodeMatcher;
import app.util.EpisodeMatcher2;
import app.util.StartupProbe;
import event.PlayerEvent;
import lifecycle.AppPrefs;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import viewbinding.ViewBindingHolder;

/**
 * 详情与播放页：读取站点详情，列出线路与剧集，解析播放地址交给 PlayerController，
 * 记录历史（进度、片头片尾、倍速、缩放），失败时自动换线路或换源。
 */
public class VideoActivity extends BaseActivity implements com.github.tvbox.osc.ui.dialog.PlaceholderMarker,
        com.github.tvbox.osc.ui.dialog.SelectionCallback, TrackSelectListener, ActivityHolder {

    /** 回调里读取的默认模式（仅作标记） */
    public static int defaultMode;
    /** 剧集列表的焦点状态码 */
    public static int stateCode;

    /**
     * Inflated lazily by getBinding and then reused by every method that touches a view.
     */
    public ActivityVideoBinding binding;
    /**
     * Built in initViews over both the Exo and Ijk views. It also receives the danmaku view, so
     * seeks and position reads share one controller.
     */
    public PlayerController playerManager;
    public SiteViewModel siteViewModel;
    /**
     * activateFlag, playEpisode and applyResult dereference it without a null check, so it must be
     * set before a line is activated. saveHistory and onNext return early or fall back when it is
     * null.
     */
    public History history;
    /**
     * Holds the last Result passed to showUrlChooser. restartPlaybackAt only restarts while that
     * result is non-null, and clearPlayback sets it back to null.
     */
    public QualityAdapter adapter;
    /** 线路 */
    public a_2 flagAdapter;
    /** 换源候选 */
    public a_2 optionAdapter;
    /** 当前线路的剧集 */
    public a_2 episodeAdapter;
    /** 片名分词（点击即搜该词） */
    public PartAdapter scaleAdapter;
    /**
     * Its pending list is cleared whenever updateDanmaku finds danmaku display turned off.
     */
    public final PendingQueue danmakuCache = new PendingQueue();
    public final PlayerConfigHolder playerConfig = new PlayerConfigHolder();
    public ArtworkTarget danmakuPlayer;
    /**
     * Read from the intent in initViews. It stays null for screens not opened from TMDB, and every
     * TMDB helper here returns early in that case.
     */
    public TmdbRef tmdbRef;
    /**
     * Starts as the same object as tmdbRef. A season set through ensureEpisodesLoaded is therefore
     * also seen by followTmdbEpisode and saveTmdbHistory.
     */
    public TmdbRef tmdbInfo;
    /** 已试过而跳过的源（vodId） */
    public final List<String> danmakuAnimes = new ArrayList<>();
    /**
     * The danmaku source's episodes. startDanmakuAutoMatch sets it to null, and matchDanmaku(long,
     * String) returns false while it is null or empty.
     */
    public List episodeList;
    /** 弹幕引擎的设置（字号、速度等由设置页写入） */
    public final DanmakuContext danmakuContext = new DanmakuContext();

    /** 详情请求的模式：1 普通，2 手动换源，3 重新加载 */
    public int defaultSpeed = 1;
    /**
     * Position of the active line in flagAdapter.c. canAutoSwitch and startPlayback read it, and
     * activateFlag writes it.
     */
    public int currentFlagIndex;
    /**
     * Set from the line's episode count in setEpisodes. It stays unchanged when reverseEpisodes
     * reorders the list, and feeds history and danmaku episode matching.
     */
    public int episodeCount;
    public int dialogIndex;
    public int retryCount;
    /**
     * Counts player errors since the last READY. ERROR handling stops switching lines once it
     * passes the number of lines.
     */
    public int errorCount;
    public int endingSkipCount;
    public int danmakuMatchIndex;
    /**
     * Set to 0 when playEpisode moves to a different episode URL, and to the resume point by
     * restartPlaybackAt.
     */
    public long lastPlayPosition = -1L;
    public long lastEpisodeId;
    public long lastProgressTime;
    /**
     * Per-episode token, raised by each episode start and by a manual danmaku pick. Asynchronous
     * danmaku steps carrying an older value are dropped by the equality checks below.
     */
    public long danmakuCheckedEpisodeId;
    public long duration;
    /**
     * Starts empty and is passed to the EpisodeMatcher calls that pick or place an episode.
     */
    public String currentSiteKey = "";
    /**
     * Shown in errorCallback's message. It is set from the TMDB reference in initViews and
     * onActivityResult, and cleared by resetPlayback.
     */
    public String displayReference = "";
    public String pendingFlagName = "";
    public String pendingEpisodeUrl = "";
    public String playUrl = "";
    /**
     * Passed to playerManager.start when restartPlaybackAt replays the kept result.
     */
    public boolean forceStart;
    public boolean autoAspectFix = true;
    public boolean autoPlayPending;
    public boolean isAutoFullscreen;
    public boolean isAutoPlayBlocked;
    public boolean isAutoSwitch;
    public boolean isBuffering2;
    public boolean isCompleted;
    public boolean isDanmakuHidden;
    public boolean isFinishing;
    public boolean isFrozen2;
    public boolean isPreparing2;
    public boolean keepCurrent;
    public boolean danmakuLoaded;
    public boolean tmdbMatching;
    /**
     * true while a track or player chooser is open. onSelected, onCleared and onTrackSelected set
     * it back.
     */
    public boolean dialogShowing;
    /**
     * Flipped by onFullscreen. The menu-key shortcut in dispatchKeyEvent only works while it is
     * true.
     */
    public boolean fullscreen;

    /** 自动下一集 */
    public final Runnable autoNextTask = this::onNext;
    /** 剧集加载失败后的提示 */
    public final Runnable errorCallback = () -> showLoadingMessage(getString(2131952226, displayReference));
    /**
     * A single instance, so scheduleAutoHide can cancel the pending hide before posting a new one
     * and onDestroy can cancel it too.
     */
    private final Runnable hideControlsTask = this::hidePlayerControls;

    /** 线路、剧集、换源列表的一项：一个可聚焦的文字，点击交给 action */
    public static final class TextPresenter extends Presenter {
        /**
         * Called with the bound item when its view is clicked.
         */
        private final Consumer<Object> action;

        public TextPresenter(Consumer<Object> action) {
            this.action = action;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Focusable so a remote's D-pad can move between items.
            TextView view = new TextView(parent.getContext());
            view.setFocusable(true);
            view.setPadding(16, 4, 16, 4);
            // the focused row item, and the line and episode in use, are seen
            view.setBackgroundResource(R.drawable.option_selector);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            TextView view = (TextView) holder.view;
            // Flags and episodes mirror their activated state on the view. A Vod shows its site
            // name before its title. Anything else, such as a title part in scaleAdapter, is shown
            // through String.valueOf.
            if (item instanceof Flag) {
                view.setText(((Flag) item).getShow());
                view.setActivated(((Flag) item).isActivated());
            } else if (item instanceof Episode) {
                view.setText(((Episode) item).getName());
                view.setActivated(((Episode) item).isActivated());
            } else if (item instanceof Vod) {
                view.setText(((Vod) item).getSiteName() + " " + ((Vod) item).getVodName());
            } else {
                view.setText(String.valueOf(item));
            }
            // The listener captures the item bound now, so a recycled view reports its current
            // item and not an earlier one.
            view.setOnClickListener(v -> action.accept(item));
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
            // Cleared on unbind, so a view waiting for reuse has no click action for a stale item.
            holder.view.setOnClickListener(null);
        }
    }

    /** 片名分词的列表（EpisodeListUpdater 填入） */
    public static final class PartAdapter extends a_2 {
        public PartAdapter(Presenter presenter) {
            super(presenter);
        }

        public void setItems(List items) {
            d();
            g(items);
        }
    }

    /** 播放器模式（DeferredAction 清零） */
    public static final class PlayerConfigHolder {
        /**
         * An int that starts at 0 on each new holder.
         */
        public int mode;
    }

    public static void launchVideo(Activity activity, String key, String id, String name, String pic, String mark,
                                   boolean collect, boolean push, boolean browse) {
        // Null name, pic or mark are stored as null extras. getIntentVodName and the other getters
        // turn a missing or null string into "".
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("pic", pic);
        intent.putExtra("mark", mark);
        intent.putExtra("collect", collect);
        intent.putExtra("push", push);
        intent.putExtra("browse", browse);
        activity.startActivity(intent);
    }

    /** 旧版收藏页（CollectListFragment）打开：只给 id，按当前站点。 */
    public static void enter(android.content.Context context, String id) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        // The site is whichever one AppHolder reports as active at call time.
        launchVideo((Activity) context, AppHolder.shared.getActiveSite().getKey(), id, null, null, null, false, false, false);
    }

    /** 指定线路与剧集打开 */
    public static void start(Activity activity, String key, String id, String name, String pic, String flag,
                             String mark, String episodeUrl) {
        // Unlike launchVideo, this adds the flag and episode_url extras and no boolean flags.
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("pic", pic);
        intent.putExtra("flag", flag);
        intent.putExtra("mark", mark);
        intent.putExtra("episode_url", episodeUrl);
        activity.startActivity(intent);
    }

    /** 从 TMDB 页打开：剧集按 TMDB 的季集去匹配 */
    public static void launchFromTmdb(Activity activity, TmdbRef ref, Vod vod) {
        // The reference is read back in initViews with getParcelableExtra, which turns on the
        // TMDB-driven features.
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("key", vod.getSiteKey());
        intent.putExtra("id", vod.getVodId());
        intent.putExtra("name", vod.getVodName());
        intent.putExtra("pic", vod.getVodPic());
        intent.putExtra("tmdb", ref);
        activity.startActivity(intent);
    }

    @Override
    public ViewBindingHolder getBinding() {
        // Repeat calls return the same binding instead of inflating again.
        if (binding == null) {
            binding = ActivityVideoBinding.inflate(getLayoutInflater());
        }
        return binding;
    }

    @Override
    public void initViews() {
        // tmdbRef and tmdbInfo are set before anything else reads them, including displayReference
        // on the next lines.
        tmdbRef = getIntent().getParcelableExtra("tmdb");
        tmdbInfo = tmdbRef;
        // TMDB 页打开的：详情到了按这一集（季、集、分集名、首播日）挑剧集
        displayReference = tmdbRef == null ? "" : java.util.Objects.toString(tmdbRef.displayReference(), "");
        playerManager = new PlayerController(this, binding.exoPlayerView, binding.ijkPlayerView);
        // 弹幕视图交给播放器同步进度；设置里的字号、速度交给弹幕引擎
        playerManager.danmakuView = binding.danmakuView;
        applyDanmakuStyle();
        // Each list's presenter routes a click to its own handler. A line goes to activateFlag, a
        // source candidate to onVodSelected, an episode to playEpisode, and a title part to
        // startSearch with auto false and clear true.
        flagAdapter = new a_2(new TextPresenter(item -> activateFlag((Flag) item)));
        optionAdapter = new a_2(new TextPresenter(item -> onVodSelected((Vod) item)));
        episodeAdapter = new a_2(new TextPresenter(item -> playEpisode((Episode) item)));
        scaleAdapter = new PartAdapter(new TextPresenter(item -> startSearch(item.toString(), false, true)));
        adapter = new QualityAdapter();
        binding.castList.setAdapter(new ItemBridgeAdapter(flagAdapter));
        binding.episodeList.setAdapter(new ItemBridgeAdapter(episodeAdapter));
        binding.bottomList.setAdapter(new ItemBridgeAdapter(optionAdapter));
        binding.horizontalList.setAdapter(new ItemBridgeAdapter(scaleAdapter));
        binding.qualityList.setAdapter(adapter);
        binding.keepButton.setOnClickListener(new VideoClickListener(this, 3));
        binding.nextButton.setOnClickListener(new VideoClickListener(this, 4));
        binding.prevButton.setOnClickListener(new VideoClickListener(this, 5));
        binding.changeButton.setOnClickListener(new VideoClickListener(this, 8));
        binding.control.speedText.setOnClickListener(new VideoClickListener(this, 11));
        findViewById(R.id.video_setting).setOnClickListener(new VideoClickListener(this, 15));
        binding.includeSeek.opening.setOnClickListener(new VideoClickListener(this, 18));
        binding.includeSeek.ending.setOnClickListener(new VideoClickListener(this, 17));
        // 控制行其余的按钮与长按
        binding.contentText.setOnClickListener(new VideoClickListener(this, 0));
        binding.control.fullscreenText.setOnClickListener(new VideoClickListener(this, 1));
        binding.control.danmakuText.setOnClickListener(new VideoClickListener(this, 2));
        binding.control.trackText.setOnClickListener(new VideoClickListener(this, 6));
        // Long press opens the track dialog with type 3 (subtitles), while the plain click goes
        // through code 6. Returning true consumes the long press.
        binding.control.trackText.setOnLongClickListener(v -> {
            showTracks(3);
            return true;
        });
        binding.control.urlText.setOnClickListener(new VideoClickListener(this, 7));
        binding.control.scaleText.setOnClickListener(new VideoClickListener(this, 9));
        binding.control.stretchText.setOnClickListener(new VideoClickListener(this, 10));
        binding.control.playerText.setOnClickListener(new VideoClickListener(this, 12));
        binding.control.decodeText.setOnClickListener(new VideoClickListener(this, 13));
        binding.control.aspectText.setOnClickListener(new VideoClickListener(this, 14));
        binding.control.searchText.setOnClickListener(new VideoClickListener(this, 19));
        binding.control.playText.setOnClickListener(new VideoClickListener(this, 20));
        binding.control.replayText.setOnClickListener(new VideoClickListener(this, 21));
        binding.control.playerText.setOnLongClickListener(new VideoLongClickListener(this, 0));
        binding.control.speedText.setOnLongClickListener(new VideoLongClickListener(this, 1));
        binding.includeSeek.ending.setOnLongClickListener(new VideoLongClickListener(this, 2));
        binding.includeSeek.opening.setOnLongClickListener(new VideoLongClickListener(this, 3));
        // The ViewModel comes from ViewModelProvider, and the observers are tied to this
        // activity's lifecycle, so results arriving after destruction are not delivered.
        siteViewModel = new ViewModelProvider(this).get(SiteViewModel.class);
        siteViewModel.detailLive.observe(this, new VideoActivityListener(this, 12));
        siteViewModel.playLive.observe(this, new VideoActivityListener(this, 13));
        siteViewModel.searchLive.observe(this, new VideoActivityListener(this, 0));
        // A null key makes loadDetail use the launch intent's site, in plain mode 1.
        loadDetail(null, false, false);
    }

    /**
     * Asynchronous danmaku steps check this so they do nothing after the screen is finishing or
     * destroyed.
     */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public boolean isActive() {
        return isAlive();
    }

    public String getSiteKey() {
        // A missing key extra yields "". startPlay rewrites this extra, so later reads follow the
        // switched source.
        String key = getIntent().getStringExtra("key");
        return key == null ? "" : key;
    }

    public String getVodId() {
        String id = getIntent().getStringExtra("id");
        return id == null ? "" : id;
    }

    public String getIntentVodName() {
        String name = getIntent().getStringExtra("name");
        return name == null ? "" : name;
    }

    public Site getCurrentSite() {
        // Looked up by the current intent key, so after startPlay it returns the new source's
        // site.
        return AppHolder.shared.getSiteByKey(getSiteKey());
    }

    /** 历史记录的主键：站点、影片与配置 */
    public String buildCacheKey() {
        // For key "abc" and id "123" this gives "abc@@@123".
        return getSiteKey() + "@@@" + getVodId();
    }

    public CustomExoView getPlayerView() {
        return binding.exoPlayerView;
    }

    public RecyclerView getEpisodeGridView() {
        return binding.episodeList;
    }

    public long getPlayTimeout() {
        // Passed as the timeout of playerManager.start in restartPlaybackAt.
        return PlaybackSettings.startupTimeoutMs(0);
    }

    /** 按片名找最近一次的播放状态 */
    public static PlayStatus findPlayStatus(String vodName) {
        // Null or empty names return null without touching the database.
        if (TextUtils.isEmpty(vodName)) {
            return null;
        }
        // The name is bound as a query argument, and only the first row is read.
        // try-with-resources closes the cursor. Any exception, such as a missing column from
        // getColumnIndexOrThrow, gives null.
        try (Cursor c = AppDatabase.get().query("SELECT * FROM PlayStatus WHERE vodName = ?", new Object[]{vodName})) {
            if (!c.moveToFirst()) {
                return null;
            }
            PlayStatus status = PlayStatus.create(vodName);
            status.setVodId(c.getString(c.getColumnIndexOrThrow("vodId")));
            status.setSourceKey(c.getString(c.getColumnIndexOrThrow("sourceKey")));
            status.setFlagName(c.getString(c.getColumnIndexOrThrow("flagName")));
            status.setEpisodeName(c.getString(c.getColumnIndexOrThrow("episodeName")));
            status.setEpisodeUrl(c.getString(c.getColumnIndexOrThrow("episodeUrl")));
            status.setPosition(c.getLong(c.getColumnIndexOrThrow("position")));
            return status;
        } catch (Exception e) {
            return null;
        }
    }

    /** 取详情；key 为空时用启动时的站点 */
    public void loadDetail(String key, boolean reload, boolean manual) {
        // reload wins over manual. reload true gives 3, manual only gives 2, and neither gives 1.
        defaultSpeed = reload ? 3 : manual ? 2 : 1;
        // The same progress state that showLoadingView sets.
        binding.progressLayout.setState(2);
        String siteKey = key == null ? getSiteKey() : key;
        String vodId = getVodId();
        // siteKey and vodId are captured in local variables before the lambda runs.
        siteViewModel.start(siteViewModel.detailLive, () -> SiteViewModel.getDetail(siteKey, vodId), false);
    }

    /** 换到另一个源的同名影片 */
    public void startPlay(Vod vod, boolean manual, boolean reload) {
        // History is saved and the player stopped before the extras are rewritten, because
        // getSiteKey, getVodId and buildCacheKey read those extras.
        saveHistory();
        playerManager.stop();
        getIntent().putExtra("key", vod.getSiteKey());
        getIntent().putExtra("id", vod.getVodId());
        // An automatic switch (manual false) leaves isAutoSwitch true.
        isAutoSwitch = !manual;
        flagAdapter.d();
        episodeAdapter.d();
        // The vod's site key is passed explicitly. The id is read back from the extra just
        // written.
        loadDetail(vod.getSiteKey(), reload, manual);
    }

    public void onVodSelected(Vod vod) {
        startPlay(vod, true, false);
    }

    public void setDetailText(TextView view, int resId, String text) {
        // Null or empty text hides the view. With resId 0 the text is shown as is, otherwise it is
        // formatted into that string.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(resId == 0 ? text : getString(resId, text));
    }

    public void showFlagViews() {
        binding.castText.setVisibility(View.VISIBLE);
        binding.castList.setVisibility(View.VISIBLE);
    }

    /** 激活一条线路并列出它的剧集 */
    public void activateFlag(Flag flag) {
        // A flag not in flagAdapter.c gives indexOf -1, so index 0 (the first line) is used. The
        // empty check comes before get, so an empty list returns without touching history.
        int index = Math.max(0, flagAdapter.c.indexOf(flag));
        if (flagAdapter.c.isEmpty()) {
            return;
        }
        Flag target = (Flag) flagAdapter.c.get(index);
        for (Object item : flagAdapter.c) {
            ((Flag) item).setActivated(target);
        }
        flagAdapter.e(0, flagAdapter.c.size());
        currentFlagIndex = index;
        // The line is stored in history before any episode plays, because playEpisode passes
        // history.getVodFlag() to the play request.
        history.setVodFlag(target.getFlag());
        setEpisodes(target.getEpisodes());
        // Resumes the first episode whose name matches the saved remarks or whose URL matches the
        // saved episode URL. Otherwise the first episode plays, and an empty line plays nothing.
        for (Episode episode : target.getEpisodes()) {
            if (episode.getName().equals(history.getVodRemarks()) || episode.getUrl().equals(history.getEpisodeUrl())) {
                playEpisode(episode);
                return;
            }
        }
        if (!target.getEpisodes().isEmpty()) {
            playEpisode(target.getEpisodes().get(0));
        }
    }

    public void setEpisodes(List<Episode> episodes) {
        // Counted before the list is shown, and left unchanged by later reversing.
        episodeCount = episodes.size();
        episodeAdapter.d();
        episodeAdapter.g(episodes);
        binding.episodeList.setVisibility(episodes.isEmpty() ? View.GONE : View.VISIBLE);
        // 等剧集载入的选集（TMDB 选集面板）此时执行
        if (!episodes.isEmpty() && pendingEpisodeStep != null) {
            // The step is taken and cleared before it runs. If the step registers a new pending
            // step, that one is kept and not wiped afterwards.
            Runnable step = pendingEpisodeStep;
            pendingEpisodeStep = null;
            step.run();
        }
    }

    /** 等剧集载入后执行的一步（ensureEpisodesLoaded） */
    public Runnable pendingEpisodeStep;

    /**
     * TMDB 选集面板：另一季先载入它的 TMDB 分集（SecondaryDispatchTask 8 → DispatchTask 16 交给 tmdbInfo）；
     * 当前源的剧集已在列表中时立即执行 step，否则等 setEpisodes 载入后执行
     */
    public void ensureEpisodesLoaded(int season, Runnable step) {
        // The season is stored before the background load. When the task calls back into this
        // method, the check no longer differs and the call goes on to the episode list instead of
        // looping.
        if (tmdbInfo != null && tmdbInfo.getSeason() != season) {
            tmdbInfo.setSeason(season);
            App.runOnBackground(new SecondaryDispatchTask(this, (Runnable) () -> ensureEpisodesLoaded(season, step), season, 8));
            return;
        }
        // With episodes already listed the step runs now, and any older waiting step is dropped.
        if (!episodeAdapter.c.isEmpty()) {
            pendingEpisodeStep = null;
            step.run();
        } else {
            pendingEpisodeStep = step;
        }
    }

    public void reverseEpisodes(boolean reverse) {
        // A reversed copy replaces the list, and history records the reverse flag.
        // activeEpisodeIndex follows the activated item, so next and previous follow the new
        // order.
        List list = new ArrayList(episodeAdapter.c);
        Collections.reverse(list);
        episodeAdapter.d();
        episodeAdapter.g(list);
        history.setRevSort(reverse);
    }

    public void selectEpisode(Episode episode) {
        playEpisode(episode);
    }

    /** 播放一集：标记它，交给站点解析出播放地址 */
    public void playEpisode(Episode episode) {
        // Only the equal episode ends up activated. activeEpisodeIndex and next/previous depend on
        // this.
        for (Object item : episodeAdapter.c) {
            ((Episode) item).setActivated(item.equals(episode));
        }
        episodeAdapter.e(0, episodeAdapter.c.size());
        binding.includeItem.text.setText(episode.getName());
        // Moving to another episode URL resets the saved position to 0. Replaying the same URL
        // keeps it, so applyResult can resume there.
        if (!episode.getUrl().equals(history.getEpisodeUrl())) {
            history.setPosition(0L);
            lastPlayPosition = 0L;
        }
        history.setVodRemarks(episode.getName());
        history.setEpisodeUrl(episode.getUrl());
        // The TMDB season and episode move to this episode before anything is saved, so
        // saveTmdbHistory writes to the right record.
        followTmdbEpisode(episode);
        history.setEpisodeIndex(episodeAdapter.c.indexOf(episode));
        history.setEpisodeCount(episodeCount);
        // Cancels an auto-next still queued from a previous ENDED, so it cannot skip past the
        // episode now requested.
        App.cancelMainThread(autoNextTask);
        showLoadingView();
        siteViewModel.start(siteViewModel.playLive, new SiteCallTask(siteViewModel, getSiteKey(), history.getVodFlag(), episode.getUrl()), true);
        // 弹幕：本集的自动匹配
        startDanmakuAutoMatch();
    }

    /**
     * Returns -1 while no episode is activated, for example before the first playEpisode.
     */
    private int activeEpisodeIndex() {
        for (int i = 0; i < episodeAdapter.c.size(); i++) {
            if (((Episode) episodeAdapter.c.get(i)).isActivated()) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasNextEpisode() {
        int index = activeEpisodeIndex();
        // With 5 episodes and index 4 active this is false, and with none active (-1) it is also
        // false.
        return index >= 0 && index + 1 < episodeAdapter.c.size();
    }

    public void playNextEpisode() {
        if (hasNextEpisode()) {
            playEpisode((Episode) episodeAdapter.c.get(activeEpisodeIndex() + 1));
        } else {
            DialogUtils.showToast(getString(R.string.video_no_next));
        }
    }

    public void playPreviousEpisode() {
        int index = activeEpisodeIndex();
        if (index > 0) {
            playEpisode((Episode) episodeAdapter.c.get(index - 1));
        } else {
            DialogUtils.showToast(getString(R.string.video_no_prev));
        }
    }

    /** 下一集（倒序时为上一集） */
    public void onNext() {
        // Reverse play steps backwards. A null history falls through to the next episode.
        if (history != null && history.isRevPlay()) {
            playPreviousEpisode();
        } else {
            playNextEpisode();
        }
    }

    public boolean isEnded() {
        // The last second counts as ended. With duration 60000 and position 59000 this is true. An
        // unknown or zero duration gives false.
        return playerManager.getDuration() > 0 && playerManager.getCurrentPosition() >= playerManager.getDuration() - 1000L;
    }

    public boolean canAutoSwitch() {
        // With 3 lines, current index 1 can switch but index 2 cannot.
        return flagAdapter.c.size() > currentFlagIndex + 1;
    }

    /** 当前线路失败：换下一条线路 */
    public void switchToNextFlag() {
        if (!canAutoSwitch()) {
            // With no line left, the title shown in endText is searched on other sites instead.
            handleSearchTitle(binding.endText.getText().toString());
            return;
        }
        activateFlag((Flag) flagAdapter.c.get(currentFlagIndex + 1));
    }

    /** 按片名在其它站点找同名影片（换源） */
    public void handleSearchTitle(String title) {
        // bottomList's tag remembers which title the candidates belong to. startSearch is told
        // auto true, so isCompleted stays true.
        isCompleted = true;
        binding.bottomList.setTag(title);
        optionAdapter.d();
        startSearch(title, true, false);
    }

    public boolean startSourceSearch() {
        String title = binding.endText.getText().toString();
        // An empty title returns false and starts nothing.
        if (title.isEmpty()) {
            return false;
        }
        binding.bottomList.setTag(title);
        startSearch(title, false, false);
        return true;
    }

    /** 源验证页（inline）的请求码：选中的源经 onActivityResult 交回 */
    public static final int REQUEST_VERIFY = 1002;

    /**
     * 换源、搜索：TMDB 打开的影片到源验证页（inline，按 TMDB 的这一集验各站点）；豆瓣页（内联）打开的按片名匹配豆瓣
     * （DispatchTask 13 → 15），交回豆瓣页并降级当前站点。其余情况 false，照常在站点里搜。
     */
    public boolean startTmdbVerify() {
        // A TMDB-opened screen always goes to the verify page. The chosen source comes back
        // through onActivityResult.
        if (tmdbRef != null) {
            startActivityForResult(new Intent(this, SourceVerifyActivity.class).putExtra("tmdb", tmdbRef.toString())
                    .putExtra("keyword", tmdbRef.getShowName()).putExtra("inline", true), REQUEST_VERIFY);
            return true;
        }
        String title = binding.endText.getText().toString();
        // Returns false when a match is already running, the title is empty, or this site and vod
        // have no Douban id. The caller can then search sites normally.
        if (tmdbMatching || title.isEmpty() || TextUtils.isEmpty(TmdbActivity.getDoubanIdFor(getSiteKey(), getVodId()))) {
            return false;
        }
        showTmdbProgress(true);
        // showTmdbProgress(true) sets tmdbMatching first, so a second call returns false until the
        // match ends. The task gets the title and a one-item list holding the current site key.
        App.runOnBackground(new DispatchTask(this, title, new ArrayList<>(Collections.singletonList(getSiteKey())), 13));
        return true;
    }

    /** 源验证页选中的源：换过去，仍按 TMDB 的这一集挑剧集 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen vod comes through a static field, not the result intent. The field is cleared
        // only when every check passes, so it is used once.
        Vod vod = SourceVerifyActivity.pendingVod;
        if (requestCode != REQUEST_VERIFY || resultCode != RESULT_OK || vod == null || tmdbRef == null) {
            return;
        }
        SourceVerifyActivity.pendingVod = null;
        // Rebuilt from tmdbRef, which may have moved to another season or episode, before the
        // switch starts.
        displayReference = java.util.Objects.toString(tmdbRef.displayReference(), "");
        startPlay(vod, false, false);
    }

    /** 在可搜索的站点里搜片名（第一页），结果交给换源列表；clear 时先清空候选 */
    public void startSearch(String title, boolean auto, boolean clear) {
        // A null title falls back to endText. An empty keyword starts no search and leaves
        // isCompleted unchanged.
        String keyword = title != null ? title : binding.endText.getText().toString();
        if (keyword.isEmpty()) {
            return;
        }
        isCompleted = auto;
        if (clear) {
            optionAdapter.d();
        }
        // 每个站点一个任务（DispatchTask 14），同一轮的线程池里并行；新一轮开始时停掉上一轮
        if (searchExecutor != null) {
            // shutdownNow discards the old round's queued site tasks and interrupts the running
            // ones before a new pool is made.
            searchExecutor.shutdownNow();
        }
        searchExecutor = SearchExecutorFactory.createSearchExecutor();
        for (Object item : AppHolder.shared.getSites()) {
            Site site = (Site) item;
            // Skips sites that are not searchable and the site currently playing.
            if (site.isSearchable() && !site.getKey().equals(getSiteKey())) {
                searchExecutor.execute(new DispatchTask(this, site, keyword, 14));
            }
        }
    }

    /** 换源搜索这一轮的线程池 */
    public ExecutorService searchExecutor;

    public void initPlayback(boolean hasMsg) {
        // With hasMsg false, state 3 is set and then showLoadingMessage immediately sets state 1
        // with the empty-video text.
        binding.progressLayout.setState(hasMsg ? 1 : 3);
        if (!hasMsg) {
            showLoadingMessage(getString(R.string.video_empty));
        }
    }

    public void startPlayback(String message, boolean showToast) {
        if (showToast) {
            DialogUtils.showToast(message);
        }
        if (!flagAdapter.c.isEmpty()) {
            activateFlag((Flag) flagAdapter.c.get(Math.min(currentFlagIndex, flagAdapter.c.size() - 1)));
        }
    }

    public void resetPlayback() {
        displayReference = "";
        playUrl = "";
        isPreparing2 = false;
    }

    public void clearPlayback() {
        playerManager.resetPlayback();
        adapter.result = null;
    }

    public void applyResult(Result result) {
        // The speed label is the text setSpeed returns for the saved speed. Only a saved position
        // above 0 becomes the start position.
        binding.includeSeek.speed.setText(playerManager.setSpeed(history.getSpeed()));
        if (history.getPosition() > 0) {
            playerManager.startPosition = history.getPosition();
        }
    }

    public void updateTitleView() {
        binding.nameText.setText(binding.endText.getText());
    }

    public void setQualityVisible(boolean visible) {
        binding.qualityList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideHintBanner(boolean hide) {
        binding.hintText.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void showLoadingMessage(String message) {
        binding.progressLayout.setState(1);
        binding.messageText.setText(message);
    }

    public void showLoadingView() {
        binding.progressLayout.setState(2);
    }

    public void hideLoadingHint() {
        binding.progressLayout.setState(1);
    }

    public void hidePlayerControls() {
        binding.controlsLayout.setVisibility(View.GONE);
    }

    /**
     * Cancelling first keeps a single pending hide, so each key press restarts the 5-second
     * countdown.
     */
    public void scheduleAutoHide() {
        App.cancelMainThread(hideControlsTask);
        App.runOnMainThreadDelayed(hideControlsTask, 5000L);
    }

    /**
     * 全屏时菜单键（设置里全屏菜单键为“选集”，fullscreen_menu_key 1）：TMDB 选集面板；
     * 遥控器的 OK、菜单、方向键：控制行收起时先叫出它（焦点不在详情里时按键只做这一步），并重新计时自动收起
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // If showTmdbEpisodes returns false, for example for a movie, the key falls through to
        // normal handling.
        if (fullscreen && StartupProbe.isMenuKeyUp(event) && com.bumptech.glide.d_2.B("fullscreen_menu_key", 1) == 1 && showTmdbEpisodes()) {
            return true;
        }
        int code = event.getKeyCode();
        // KEYCODE_DPAD_UP through KEYCODE_DPAD_RIGHT covers the four arrow keys.
        boolean remote = code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_MENU
                || code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_RIGHT;
        if (remote && event.getAction() == KeyEvent.ACTION_DOWN && binding != null) {
            scheduleAutoHide();
            // When the controls were hidden, the first press only reveals and focuses them unless
            // focus is already inside detailLayout. In that case the key is also dispatched
            // normally.
            if (binding.controlsLayout.getVisibility() != View.VISIBLE) {
                binding.controlsLayout.setVisibility(View.VISIBLE);
                if (!binding.detailLayout.hasFocus()) {
                    binding.controlsLayout.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** 播放器选择框（VideoClickListener 12）选中的播放器：记入历史，换内核后从当前位置接着播 */
    @Override
    public void onSelected(Integer value) {
        // The position is read before the player type changes, so playback restarts where it was.
        long position = playerManager.getCurrentPosition();
        history.setPlayer(value);
        playerManager.setPlayer(value);
        restartPlaybackAt(position);
        updateDecodeText();
        setDialogShowing(false);
    }

    @Override
    public void onCleared() {
        setDialogShowing(false);
    }

    /** 字幕框的样式按钮：选择框关掉后打开字幕样式（字号、离底距离） */
    @Override
    public void onSelectionCleared() {
        SubtitleStyleFragment style = new SubtitleStyleFragment();
        style.subtitleView = getPlayerView().getSubtitleView();
        style.videoView = binding.ijkPlayerView;
        style.fullscreen = fullscreen;
        // Posted to the main thread, and pending fragment transactions are flushed first so the
        // closing chooser is gone before the style panel is shown.
        App.runOnMainThread(() -> {
            getSupportFragmentManager().executePendingTransactions();
            style.showIn(this);
        });
    }

    public void refreshControls() {
        binding.control.speedText.setText(playerManager.setSpeed(history.getSpeed()));
        updateDecodeText();
    }

    public void refreshPlayerSettings() {
        // A player saved in history (above 0) wins. Otherwise the controller keeps its own
        // playerType.
        playerManager.setPlayer(history.getPlayer() > 0 ? history.getPlayer() : playerManager.playerType);
    }

    public void applyPlayerSettings() {
        refreshPlayerSettings();
        updateDanmaku();
    }

    public void updateDecodeText() {
        // 解码按钮显示当前解码方式（DECODE_MODE 1 硬解，0 软解）
        binding.control.decodeText.setText(playerManager.config.get(PlaybackOption.DECODE_MODE) == 1 ? "硬解" : "软解");
    }

    public void onDecodeChanged() {
        restartPlaybackAt(playerManager.getCurrentPosition());
    }

    public void setScale(int scale) {
        applyScale(scale);
    }

    public void applyScale(int scale) {
        playerManager.aspectMode = scale;
        getPlayerView().setScale(scale);
    }

    /** 画面拉伸（与 CustomExoView.getEffectiveStretch 同序）；全为 1 时关闭；save 时记入历史 */
    public void applyFilter(float x, float y, float z, boolean save) {
        CustomExoView view = getPlayerView();
        view.zoomX = x;
        view.zoomY = y;
        view.zoomZ = z;
        // Zoom stays on unless all three factors are exactly 1. (1, 1.2, 1) turns it on.
        view.zoomEnabled = x != 1.0F || y != 1.0F || z != 1.0F;
        view.applyVideoLayout();
        if (save) {
            saveHistory();
        }
    }

    public void fixAspect(boolean fix) {
        autoAspectFix = fix;
        getPlayerView().setAutoAspectFix(fix);
    }

    public void onFullscreen() {
        fullscreen = !fullscreen;
        // The progress layout is hidden in fullscreen and shown again when leaving it.
        binding.progressLayout.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

    /** 音轨：点按选音轨，长按选字幕（字幕框里可加载字幕文件、调字幕样式） */
    public void onTrack() {
        showTracks(1);
    }

    /** 轨道选择框：type 1 音轨，3 字幕 */
    public void showTracks(int type) {
        TrackSelectDialog dialog = new TrackSelectDialog();
        dialog.playerController = playerManager;
        dialog.trackType = type;
        dialog.trackSettingsHelper = this;
        dialog.showAudioSettings = true;
        dialog.showDialog(this);
        setDialogShowing(true);
    }

    /** 选中的轨道（随后由轨道行交给播放器）；非自适应的选择会关掉选择框 */
    @Override
    public void onTrackSelected(Track track) {
        // An adaptive track keeps dialogShowing true, and any other track sets it false.
        setDialogShowing(track.isAdaptive());
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public void showUrlChooser(Result result) {
        adapter.result = result;
        adapter.d();
        // The quality list is shown only when the result's URL is multi.
        setQualityVisible(result.getUrl().isMulti());
    }

    /** 未知的点击：聚焦它所在的列表 */
    public static void showSelectionDialog(VideoActivity activity, View view) {
        // Only moves focus to the clicked view and opens nothing.
        view.requestFocus();
    }

    public void switchParseSource(Parse parse) {
        playerManager.setParse(parse);
        restartPlaybackAt(playerManager.getCurrentPosition());
    }

    public void setOpeningTime(long opening) {
        history.setOpening(opening);
        // 0 means no opening skip, so a fixed label is shown instead of a time.
        binding.includeSeek.opening.setText(opening == 0L ? getString(2131952218) : playerManager.formatTime(opening));
    }

    public void setEndingTime(long ending) {
        history.setEnding(ending);
        binding.includeSeek.ending.setText(ending == 0L ? getString(2131952193) : playerManager.formatTime(ending));
    }

    public void startPlayer() {
        playerManager.play();
    }

    public void restartPlaybackAt(long position) {
        lastPlayPosition = position;
        // Without a kept result only the position is recorded, and nothing restarts.
        if (adapter.result != null) {
            playerManager.startPosition = position;
            playerManager.start(adapter.result, forceStart, getPlayTimeout(), false);
        }
    }

    public void stopPlaybackAndSave() {
        saveHistory();
        playerManager.stop();
    }

    public void stopPlaybackRecovery() {
        retryCount = 0;
        // Resets the retry counter and clears the controller's reload flag.
        playerManager.reloadPending = false;
    }

    public void releasePlayerIfIdle() {
        // A playing controller is left untouched.
        if (!playerManager.isPlaying()) {
            playerManager.release();
        }
    }

    public void releaseSubtitleIfIdle() {
        if (!playerManager.isPlaying()) {
            playerManager.subs.clear();
        }
    }

    public void releaseArtwork() {
        danmakuPlayer = null;
    }

    public static void showPoster(VideoActivity activity, Drawable drawable) {
        activity.binding.posterImage.setImageDrawable(drawable);
    }

    public void clearPoster() {
        binding.posterImage.setImageDrawable(null);
    }

    /** TMDB 季集切换（选集面板）：按 TMDB 的季、集在当前源里挑剧集；这个源没有时到源验证页 */
    public void switchSeasonEpisode(int season, int episode) {
        if (tmdbRef == null) {
            return;
        }
        moveTmdbRef(season, episode);
        // Picks from a copy of the current list. If no episode matches the new season and episode,
        // the verify page looks for another source.
        Episode target = EpisodeMatcher.pickEpisode(new ArrayList<Episode>(episodeAdapter.c), tmdbRef, currentSiteKey);
        if (target != null) {
            playEpisode(target);
        } else {
            startTmdbVerify();
        }
    }

    /** 播放的这一集在 TMDB 里的季、集（观看记录与选集面板按它）；电影与整剧的引用不动 */
    public void followTmdbEpisode(Episode episode) {
        // Movies and references without a positive season are left as they are.
        if (tmdbRef == null || tmdbRef.isMovie() || tmdbRef.getSeason() <= 0) {
            return;
        }
        // A non-null result holds the season at index 0 and the episode at index 1.
        int[] at = EpisodeMatcher.resolveSeasonEpisode(tmdbRef, episode, currentSiteKey);
        if (at != null) {
            moveTmdbRef(at[0], at[1]);
        }
    }

    /** TMDB 引用移到第 season 季第 episode 集，分集名与首播日随之 */
    private void moveTmdbRef(int season, int episode) {
        tmdbRef.setSeason(season);
        tmdbRef.setEpisode(episode);
        TmdbEpisode found = tmdbRef.findEpisode(season, episode);
        // An episode TMDB does not list clears the name and air date, so stale values from the
        // previous episode are not kept.
        tmdbRef.setEpisodeName(found == null ? "" : found.getName());
        tmdbRef.setAirDate(found == null ? "" : found.getAirDate());
    }

    /** TMDB 选集面板（TmdbEpisodeDialog）：TMDB 打开的剧集列出各季各集，选中的一集经 ensureEpisodesLoaded 播放 */
    public boolean showTmdbEpisodes() {
        // Returns false for movies or without a season, which lets dispatchKeyEvent handle the
        // menu key normally.
        if (tmdbInfo == null || tmdbInfo.isMovie() || tmdbInfo.getSeason() <= 0) {
            return false;
        }
        TmdbEpisodeDialog dialog = new TmdbEpisodeDialog();
        dialog.mediaRef = tmdbInfo;
        dialog.playerHost = new VideoActivityListener(this, 0);
        dialog.show(getSupportFragmentManager(), null);
        return true;
    }

    public void showTmdbProgress(boolean show) {
        tmdbMatching = show;
        binding.messageText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 弹幕：一集开始播放时自动匹配（DanmakuAutoMatchPoller 等到视频高度 → matchDanmaku：记住的番剧直接取剧集，
    // 否则按片名搜索 → DanmakuSearchCallback 选出候选 → tryDanmakuAnime 逐个取剧集 → loadAnimeEpisode 找本集
    // → loadDanmaku 后台解析，VideoStateTask 交给弹幕视图）；弹幕搜索弹窗选中的剧集经 RefreshEvent 加载

    /** 当前加载的弹幕地址（reloadDanmu 按新设置重新加载它） */
    public String danmakuUrl;
    /** 本集匹配出错后已重试的次数（retryDanmakuMatch） */
    public int danmakuRetries;

    /** 一集开始：换新的匹配令牌，收起上一集的弹幕；弹幕显示且自动匹配开着时，等视频高度就绪后匹配 */
    public void startDanmakuAutoMatch() {
        // Pre-increment gives this episode a fresh token. Callbacks still holding the old value
        // fail the equality checks in the match, search, retry and rebind methods.
        long token = ++danmakuCheckedEpisodeId;
        danmakuLoaded = false;
        danmakuRetries = 0;
        danmakuUrl = null;
        episodeList = null;
        // The previous episode's danmaku is released before any new match starts.
        binding.danmakuView.release();
        setDanmakuStatus("");
        // Matching starts only when danmaku display and auto match are both on. The poller gets
        // this episode's token and a one-element int array.
        if (AppPrefs.isDanmakuShow() && AppPrefs.isDanmakuAuto()) {
            App.runOnMainThread(new DanmakuAutoMatchPoller(this, token, new int[1]));
        }
    }

    /** 搜弹幕用的片名：TMDB 的剧名优先，否则影片名 */
    public String danmakuTitle() {
        // Preference order: TMDB show name, then the title in endText, then the name from the
        // intent.
        if (tmdbRef != null && !TextUtils.isEmpty(tmdbRef.getShowName())) {
            return tmdbRef.getShowName();
        }
        String name = binding.endText.getText().toString();
        return name.isEmpty() ? getIntentVodName() : name;
    }

    /** 片名去掉季、集标记后的第二个关键词；与片名相同时没有 */
    public static String fallbackKeyword(String title) {
        // Returns null when cleaning removes nothing or everything, so no second search repeats
        // the same keyword.
        String cleaned = EpisodeMatcher2.cleanTitle(title);
        return cleaned.isEmpty() || cleaned.equals(title) ? null : cleaned;
    }

    /** 自动匹配本集：记住的番剧直接取剧集（取不到或缺本集时 rebindDanmaku 改为搜索），否则按片名搜索 */
    public boolean matchDanmaku() {
        String title = danmakuTitle();
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        long token = danmakuCheckedEpisodeId;
        String key = tmdbRef == null ? null : tmdbRef.danmakuBindingKey();
        // The TMDB binding key is used when present, otherwise a key built from the title. A
        // missing or non-object entry becomes an empty object, which leads to a search.
        JsonElement bound = AppUtils.getDanmuBindings().get(key != null ? key : AppUtils.buildDanmuKey(title));
        JsonObject saved = bound != null && bound.isJsonObject() ? bound.getAsJsonObject() : new JsonObject();
        // A stored animeId above 0 loads that anime's episodes directly. 0 or absent means search
        // by title.
        int animeId = saved.has("animeId") ? saved.get("animeId").getAsInt() : 0;
        if (animeId > 0) {
            // The status shows the saved anime title when one was stored, otherwise the search
            // title.
            setDanmakuStatus("弹幕源: " + (saved.has("animeTitle") ? saved.get("animeTitle").getAsString() : title));
            DanmakuApi.loadAnime(animeId, new ResultCallbackAdapter(this, token, animeId, true));
        } else {
            // The title serves as both title and first keyword, with the cleaned title as fallback
            // and animeId 0.
            searchDanmaku(title, title, token, fallbackKeyword(title), 0);
        }
        // true once a request has started. false only when there is no title.
        return true;
    }

    /** 在 episodeList（弹幕源的剧集）里找本集并加载：name 为空时按当前集的名字与序号，电影按片名；找不到时 false */
    public boolean matchDanmaku(long episodeId, String name) {
        // A stale token or no source episodes gives false without matching.
        if (episodeId != danmakuCheckedEpisodeId || episodeList == null || episodeList.isEmpty()) {
            return false;
        }
        int index = activeEpisodeIndex();
        // A given name wins. Otherwise the active episode's name is used, or "" when none is
        // active.
        String episodeName = name != null ? name : index >= 0 ? ((Episode) episodeAdapter.c.get(index)).getName() : "";
        boolean movie = tmdbRef != null && tmdbRef.isMovie();
        // Movies match the danmaku title against the source episodes. Series match by episode
        // name, index and episode count.
        DanmakuEpisode episode = movie ? EpisodeMatcher2.findOriginalEpisode(danmakuTitle(), episodeList) : EpisodeMatcher2.matchEpisode(episodeName, index, episodeCount, episodeList);
        // A source with at most one episode is also tried the movie way.
        if (episode == null && episodeCount <= 1) {
            episode = EpisodeMatcher2.findOriginalEpisode(danmakuTitle(), episodeList);
        }
        if (episode == null) {
            return false;
        }
        // The episode id is turned into a comment URL and loaded.
        loadDanmaku(DanmakuApi.episodeUrl(episode.getEpisodeId()));
        return true;
    }

    /** 记住的番剧（index）取不到剧集或没有本集：改按片名搜索 */
    public static void rebindDanmaku(VideoActivity activity, int index, long episodeId) {
        // Ignored when another episode has started or the screen is gone.
        if (episodeId != activity.danmakuCheckedEpisodeId || !activity.isAlive()) {
            return;
        }
        String title = activity.danmakuTitle();
        activity.searchDanmaku(title, title, episodeId, fallbackKeyword(title), 0);
    }

    /** 逐个试候选番剧：取第 index 个的剧集（DanmakuCallback 1）；候选试完仍无本集时交给 next（DanmakuLoadTask） */
    public static void tryDanmakuAnime(VideoActivity activity, ArrayList candidates, int index, long episodeId, DanmakuLoadTask next) {
        if (episodeId != activity.danmakuCheckedEpisodeId || !activity.isAlive()) {
            return;
        }
        // After the last candidate, the next step (the fallback search) runs instead.
        if (index >= candidates.size()) {
            next.run();
            return;
        }
        DanmakuAnime anime = (DanmakuAnime) candidates.get(index);
        activity.setDanmakuStatus("弹幕源: " + anime.getAnimeTitle());
        DanmakuApi.loadEpisodes(anime.getAnimeId(), new DanmakuCallback(activity, episodeId, anime, candidates, index, next));
    }

    /** 选中的番剧（episodeList 已是它的剧集）有本集时加载，并记住片名对应的番剧；没有本集时 false */
    public boolean loadAnimeEpisode(long episodeId, DanmakuAnime anime) {
        // The binding is saved only after a successful match, so later episodes load this anime
        // directly through matchDanmaku.
        if (!matchDanmaku(episodeId, null)) {
            return false;
        }
        AppUtils.saveDanmuBinding(danmakuTitle(), anime.getAnimeId(), anime.getAnimeTitle(), false, tmdbRef == null ? null : tmdbRef.danmakuBindingKey());
        return true;
    }

    /** 本集匹配出错（message）：稍后再做 next，每集最多两次（1.5 秒、3 秒后） */
    public void retryDanmakuMatch(long episodeId, String message, Runnable next) {
        Log.w("DanmakuAuto", "弹幕匹配出错: " + message);
        // First error: retries becomes 1 and next runs after 1500 ms. Second error: 2, after 3000
        // ms. A third error only clears the status.
        if (episodeId != danmakuCheckedEpisodeId || danmakuRetries >= 2) {
            setDanmakuStatus("");
            return;
        }
        danmakuRetries++;
        App.runOnMainThreadDelayed(() -> {
            // Checked again when the delay ends, since another episode may have started or the
            // screen may be closing.
            if (episodeId == danmakuCheckedEpisodeId && isAlive()) {
                next.run();
            }
        }, danmakuRetries * 1500L);
    }

    /**
     * 按 keyword 搜弹幕番剧（DanmakuCallback 0 → DanmakuSearchCallback）；animeId 大于 0 时直接取该番剧；
     * 候选都没有本集时再按 fallback 搜一次（DanmakuLoadTask）。title 随这条链传下去。
     */
    public void searchDanmaku(String title, String keyword, long episodeId, String fallback, int animeId) {
        // A stale token or an empty keyword, including a null fallback, clears the status and ends
        // the chain.
        if (episodeId != danmakuCheckedEpisodeId || TextUtils.isEmpty(keyword)) {
            setDanmakuStatus("");
            return;
        }
        setDanmakuStatus("搜索弹幕: " + keyword);
        DanmakuApi.search(keyword, new DanmakuCallback(this, episodeId, animeId, keyword, fallback, title));
    }

    /** 手动选弹幕：弹幕搜索弹窗（MatchCacheEntry），选中的剧集经 RefreshEvent 回到 onRefreshEvent */
    public void openDanmakuSearch(String keyword) {
        int index = activeEpisodeIndex();
        // The dialog gets the active episode's name and index, or "" and -1 when none is active.
        String episodeName = index >= 0 ? ((Episode) episodeAdapter.c.get(index)).getName() : "";
        setDanmakuStatus("");
        new MatchCacheEntry(this, keyword, episodeName, index, tmdbRef).show();
    }

    /** 弹幕搜索弹窗选中的剧集（obj 为评论地址）：自动匹配停下，加载它 */
    @Override
    public void onRefreshEvent(RefreshEvent event) {
        if (event.type == RefreshEvent.DANMAKU && event.obj instanceof String) {
            // Raising the token makes any running automatic chain fail its checks, so it cannot
            // replace the manual pick.
            danmakuCheckedEpisodeId++;
            loadDanmaku((String) event.obj);
        }
    }

    /** 加载一集的弹幕：后台读取解析（VideoTask 0），交给弹幕视图（VideoStateTask）；读取失败时重试（DanmakuRetryTask） */
    public void loadDanmaku(String url) {
        danmakuUrl = url;
        // The URL, the loaded and frozen flags and a nanoTime stamp are set before the background
        // task starts. The same stamp is handed to VideoTask.
        danmakuLoaded = true;
        isFrozen2 = true;
        lastProgressTime = System.nanoTime();
        setDanmakuStatus("");
        App.runOnBackground(new VideoTask(this, url, lastProgressTime, binding.danmakuView, 0));
    }

    public void setDanmakuStatus(String status) {
        binding.danmakuText.setText(status);
    }

    /** 弹幕设置（字号倍数；速度 1–10，5 为常速，越快滚得越快；透明度百分比；滚动弹幕的行数）交给弹幕引擎 */
    public void applyDanmakuStyle() {
        // The scroll factor is 6 divided by the speed: 5 gives 1.2 and 10 gives 0.6, while 0 or
        // less is clamped to 1 and gives 6. Alpha 80 becomes 0.8. The line limit applies to
        // right-to-left scrolling danmaku only.
        danmakuContext.setScaleTextSize(AppPrefs.getDanmakuSize())
                .setScrollSpeedFactor(6f / Math.max(1, AppPrefs.getDanmakuSpeed()))
                .setDanmakuTransparency(AppPrefs.getDanmakuAlpha() / 100f)
                .setMaximumLines(Collections.singletonMap(BaseDanmaku.TYPE_SCROLL_RL, AppPrefs.getDanmakuLine()));
    }

    /** 跳转或开关之后：弹幕显示时从播放位置接着走，关掉时收起 */
    public void updateDanmaku() {
        if (!AppPrefs.isDanmakuShow()) {
            // With display off, pending danmaku are dropped and the view is hidden.
            danmakuCache.pending.clear();
            binding.danmakuView.hide();
            return;
        }
        binding.danmakuView.show();
        // The view starts at the player's position only once it is prepared.
        if (binding.danmakuView.isPrepared()) {
            binding.danmakuView.start(playerManager.getCurrentPosition());
        }
    }

    /** 弹幕面板改了设置：按新设置重新加载本集弹幕 */
    public void reloadDanmu() {
        applyDanmakuStyle();
        // Without a URL for this episode only the style is applied.
        if (danmakuUrl != null) {
            loadDanmaku(danmakuUrl);
        }
    }

    public void updateSubtitleVisibility() {
        // The subtitle view's visibility follows the danmaku display setting.
        getPlayerView().getSubtitleView().setVisibility(AppPrefs.isDanmakuShow() ? View.VISIBLE : View.GONE);
    }

    public void flushPendingToast() {
        DialogUtils.showToast(binding.messageText.getText().toString());
    }

    /** 播放器状态：就绪时收起加载，播完下一集，出错换线路 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            case PlayerEvent.PREPARE:
                showLoadingView();
                break;
            case PlayerEvent.READY:
                // A successful start resets the error count, so later failures again get a full
                // round of line switches.
                errorCount = 0;
                hideLoadingHint();
                binding.messageText.setText("");
                // With opening at 90000 ms and the position at 0, playback seeks to 90000.
                // Positions past the opening are left alone.
                if (history.getOpening() > 0 && playerManager.getCurrentPosition() < history.getOpening()) {
                    playerManager.seekTo(history.getOpening());
                }
                break;
            case PlayerEvent.ENDED:
                // Progress is saved before the auto-next is posted with zero delay, which runs it
                // after this event returns.
                saveHistory();
                App.runOnMainThreadDelayed(autoNextTask, 0L);
                break;
            case PlayerEvent.ERROR:
                showLoadingMessage(event.msg == null ? "" : event.msg);
                // With 3 lines, errors 1 to 3 switch lines (the last one searching other sites),
                // and a 4th only shows the message.
                if (++errorCount <= flagAdapter.c.size()) {
                    switchToNextFlag();
                }
                break;
            case PlayerEvent.EMPTY:
                showLoadingMessage(getString(R.string.video_empty));
                break;
            default:
                break;
        }
    }

    /** 保存进度到历史（无痕模式不存） */
    public void saveHistory() {
        // Does nothing while history or the controller is missing, or in incognito mode.
        if (history == null || playerManager == null || AppPrefs.isIncognito()) {
            return;
        }
        long position = playerManager.getCurrentPosition();
        // A zero position keeps the previously saved position and duration. The create time is
        // still updated and the record saved.
        if (position > 0) {
            history.setPosition(position);
            history.setDuration(playerManager.getDuration());
        }
        history.setCreateTime(System.currentTimeMillis());
        history.save();
        saveTmdbHistory();
    }

    /** TMDB 观看记录：按媒体、季、集记下进度（TmdbActivity 的继续观看与集标记、历史卡片读它；电影记为第 0 季第 1 集） */
    public void saveTmdbHistory() {
        if (tmdbRef == null || TextUtils.isEmpty(tmdbRef.getMediaKey())) {
            return;
        }
        // A movie is recorded as season 0, episode 1.
        int season = tmdbRef.isMovie() ? 0 : tmdbRef.getSeason();
        int episode = tmdbRef.isMovie() ? 1 : tmdbRef.getEpisode();
        TmdbHistoryDao dao = AppDatabase.get().tmdbHistoryDao();
        // The record is looked up by season, episode and media key. A new one goes to dao.E and an
        // existing one to dao.Z.
        TmdbHistory record = dao.findByEpisode(season, episode, tmdbRef.getMediaKey());
        boolean isNew = record == null;
        if (isNew) record = TmdbHistory.create(tmdbRef.getMediaKey());
        record.setSeason(season);
        record.setEpisode(episode);
        record.setSiteKey(history.getSiteKey());
        record.setVodId(history.getVodId());
        record.setFlag(history.getVodFlag());
        record.setEpName(history.getVodRemarks());
        record.setPosition(history.getPosition());
        record.setDuration(history.getDuration());
        record.setShowName(tmdbRef.getShowName());
        record.setPoster(tmdbRef.getPoster());
        record.setUpdateTime(System.currentTimeMillis());
        if (isNew) dao.E(record);
        else dao.Z(record);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Progress is saved before the player is paused.
        saveHistory();
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Pending main-thread runnables are cancelled, the search pool is shut down and the player
        // released before super.onDestroy.
        App.cancelMainThread(autoNextTask);
        App.cancelMainThread(hideControlsTask);
        if (searchExecutor != null) {
            searchExecutor.shutdownNow();
        }
        if (playerManager != null) {
            playerManager.release();
        }
        super.onDestroy();
    }
}
