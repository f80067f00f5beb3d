/*
 * Hosts the episode player and carries each play attempt from the chosen episode to a started
 * stream. playCurrentEpisode resets the shared state, bumps flowController.retryIndex and hands
 * the episode to Jianpian, Thunder or sourceViewModel, whose playResult LiveData is observed by
 * sourceObserver. Four host objects let VodControllerBridge, VodSnifferWebView, VodParseController
 * and PlayFlowController read and change this fragment's fields. Sniffed, parsed and fallback URLs
 * all end in resolveAndPlay, which normalizes the URL, may fetch the m3u8 for purifying, and then
 * calls startPlayback. Work captures retryIndex when it starts and compares it again later, so
 * late results from an older attempt can be recognized and dropped.
 */
package com.github.tvbox.osc.ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.base.IndexedRunnable;
import androidx.base.IndexedThreadFactory;
import androidx.base.PlayResultObserver;
import androidx.base.PurifyFallbackTask;
import androidx.base.SniffIdleTask;
import androidx.base.PendingTask;
import androidx.base.PlayTipTask;
import androidx.base.M3u8ProbeTask;
import androidx.base.ProbeFatalTask;
import androidx.base.StartPlayTask;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.Player;

import com.blankj.utilcode.util.ScreenUtils;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.base.BaseLazyFragment;
import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.cache.CacheManager;
import com.github.tvbox.osc.event.PlayerSettingChangedEvent;
import com.github.tvbox.osc.event.RefreshEvent;
import com.github.tvbox.osc.metrics.PlaybackMetrics;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkMediaPlayer;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.TrackInfo;
import com.github.tvbox.osc.player.TrackInfoBean;
import com.github.tvbox.osc.player.background.BackgroundPlayController;
import com.github.tvbox.osc.player.controller.VodController;
import com.github.tvbox.osc.player.controller.VodControllerBridge;
import com.github.tvbox.osc.player.detail.VodDetailInfoBinder;
import com.github.tvbox.osc.player.flow.PlayFlowController;
import com.github.tvbox.osc.player.parse.VodParseController;
import com.github.tvbox.osc.player.sniffer.SniffLoadTask;
import com.github.tvbox.osc.player.sniffer.VodSnifferWebView;
import com.github.tvbox.osc.player.source.PlaybackUrlExtractor;
import com.github.tvbox.osc.receiver.BatteryUiState;
import app.server.AppServer;
import action.ActionHandler;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.github.tvbox.osc.ui.dialog.AllVodSeriesRightDialog;
import com.github.tvbox.osc.ui.dialog.PlayingControlDialog;
import com.github.tvbox.osc.ui.dialog.PlayingControlRightDialog;
import com.github.tvbox.osc.ui.dialog.SelectDialog;
import com.github.tvbox.osc.ui.dialog.SubtitleDialog;
import com.github.tvbox.osc.ui.widget.AspectRatioFrameLayout;
import com.github.tvbox.osc.ui.widget.CastingOverlayView;
import com.github.tvbox.osc.ui.widget.MyBatteryView;
import com.github.tvbox.osc.util.DefaultConfig;
import com.github.ralmelia.utils.d_2;
import com.github.tvbox.osc.util.OkGoHelper;
import com.github.tvbox.osc.util.thunder.Jianpian;
import com.github.tvbox.osc.util.thunder.Thunder;
import com.github.tvbox.osc.viewmodel.SourceViewModel;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import kotlin.ranges.RangesKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.ijk.IjkPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;

public class PlayFragment extends BaseLazyFragment {
    /**
     * Danmaku source for the current episode. playCurrentEpisode clears it to an empty string,
     * sniffPlayUrl replaces it only with a non-empty value, and flowHost.applySource overwrites it
     * unconditionally, even with null.
     */
    public String danmakuUrl = "";

    public MyVideoView videoView;
    public AspectRatioFrameLayout playerContainer;
    public TextView loadTipView;
    public View loadingView;
    public ImageView loadErrorView;
    /**
     * onDestroyView removes this key's entry from AppServer.m3u8Cache and then nulls it, so each
     * key is removed at most once per view.
     */
    public String remoteKey;
    public VodController vodController;
    public SourceViewModel sourceViewModel;
    public Handler uiHandler;
    public VodInfo vodInfo;
    public String sourceKey;
    public SourceBean sourceBean;
    public long lastPlayRequestMs = 0L;
    public VodSnifferWebView snifferWebView;
    public VodParseController parseController;
    public PlayFlowController flowController;
    /**
     * Carries pendingTask and the flow controller's postDelayed work. Unlike uiHandler, it is
     * never cleared wholesale: only pendingTask is taken off it, through cancelPendingTask.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The single delayed task that can be cancelled. postProgressTask cancels the previous one
     * before storing the new one, so at most one is ever tracked.
     */
    public PendingTask pendingTask;
    public String resolvedUrl;
    /**
     * Progress cache key, hashed with d_2.md5 before each CacheManager access. It is set by
     * flowHost.applySource and zeroed by the replay and next-episode paths.
     */
    public String progressKey;
    public String subtitleUrl;
    /**
     * Hashed with d_2.md5 to look up a cached subtitle path. showSourceSettings tries that cached
     * path before subtitleUrl or any internal track.
     */
    public String subtitleCacheKey;
    public String parseFlag;
    public String webUrl;
    public String userAgent;
    public Map requestHeaders;
    /**
     * Reported to the controller as isFullscreen. It also makes showPlayerSettings open the
     * right-side panel instead of the normal dialog.
     */
    public boolean useRightPanel;
    public PlayingControlDialog playingControlDialog;
    public PlayingControlRightDialog playingControlRightDialog;

    /**
     * Set only by the VOD_CONTROL play/pause toggle. While true, onResume and onHiddenChanged
     * leave playback paused. onDestroyView resets it.
     */
    public boolean userPaused;
    public CastingOverlayView castingOverlay;
    /**
     * Per-playback JSON settings. "st" is read as a default start in seconds, and "sc", "pl", "pr"
     * and "ijk" are rewritten from Hawk preferences when settings change.
     */
    public JSONObject playerConfig;

    public static final ExecutorService playExecutor = Executors.newSingleThreadExecutor(new IndexedThreadFactory(2));

    public static void logPlayFlow(String text) {
        Log.i("PlayFlow", text);
    }

    public static void logDanmaku(String text) {
        Log.i("DanmakuFlow", text);
    }

    /**
     * Keeps each log entry on one line and bounded. Line breaks become spaces, and anything longer
     * than 220 chars is cut to 217 plus "...". A 300-char URL therefore logs as exactly 220 chars,
     * and null logs as an empty string.
     */
    public static String shortenForLog(String text) {
        if (text == null) {
            return "";
        }
        String clean = text.replace('\n', ' ').replace('\r', ' ');
        return clean.length() <= 220 ? clean : clean.substring(0, 217).concat("...");
    }

    /**
     * Receives the callbacks of the VodControllerBridge set on vodController in init. Each body
     * below turns one callback into an episode, replay, dialog, parse or subtitle action on this
     * fragment.
     */
    public final VodControllerBridge.Host controllerHost = new VodControllerBridge.Host() {
        @Override
        public boolean isFullscreen() {
            return useRightPanel;
        }

        @Override
        public void setSpeedPanelVisible(boolean visible) {
            // Moves to the next episode. The flag is passed on as reuseCache, so true first zeroes
            // the saved progress of the episode being left.
            playNextEpisode(visible);
        }

        @Override
        public void setLocked(boolean locked) {
            if (flowController != null) {
                // A zero retry count keeps startPlayback from wrapping an m3u8 in the local unbom
                // proxy, so the replay uses the plain URL.
                flowController.sameUrlRetries = 0;
            }
            // true means replay. When the player is already in a playback state, it rewinds in
            // place and returns without a new request. If the player is not ready, or the rewind
            // throws, it falls through to playCurrentEpisode(true), which fetches again and also
            // clears the caches.
            if (locked) {
                String currentUrl = flowController == null ? "" : flowController.currentUrl;
                if (videoView != null && videoView.isInPlaybackState()) {
                    try {
                        // The saved progress is zeroed and the subtitle entry removed before
                        // seeking, so a later start does not jump back to the old position.
                        if (!TextUtils.isEmpty(progressKey)) {
                            CacheManager.save(0, d_2.md5(progressKey));
                        }
                        if (!TextUtils.isEmpty(subtitleCacheKey)) {
                            // the entry is read back as a String path: a 0 there would fail the cast
                            CacheManager.save(null, d_2.md5(subtitleCacheKey));
                        }
                        videoView.seekTo(0L);
                        videoView.resume();
                        if (vodController != null) {
                            vodController.prepareNewPlayback();
                        }
                        logPlayFlow("replay localSeek0 source=" + sourceKey
                                + " url=" + shortenForLog(currentUrl)
                                + " progressKey=" + shortenForLog(progressKey));
                        return;
                    } catch (Throwable th) {
                        logPlayFlow("replay localFallback reason=" + th.getClass().getSimpleName() + " msg=" + th.getMessage());
                    }
                } else {
                    logPlayFlow("replay localFallback reason=playerNotReady source=" + sourceKey
                            + " url=" + shortenForLog(currentUrl));
                }
            }
            // With false this is an ordinary restart, so the 250 ms debounce in playCurrentEpisode
            // can drop it.
            playCurrentEpisode(locked);
        }

        @Override
        public void toggleFullscreen() {
            // Steps back one episode. At the first episode it only shows a toast.
            playPreviousEpisode();
        }

        @Override
        public void retryPlay() {
            // Stores the config string on vodInfo.playerCfg, then broadcasts the JSON object as a
            // type-0 RefreshEvent. playCurrentEpisode also posts type 0, but with an Integer
            // episode index.
            vodInfo.playerCfg = playerConfig.toString();
            EventBus.getDefault().post(new RefreshEvent(0, playerConfig));
        }

        @Override
        public void playPrev() {
            try {
                // Opens the subtitle dialog. Its select, search and local-file listeners each hold
                // this fragment. Any exception while building or showing the dialog is swallowed,
                // so the call silently does nothing.
                final SubtitleDialog subtitleDialog = new SubtitleDialog(PlayFragment.this.getActivity());
                subtitleDialog.selectListener = new SubtitleSelectListener(PlayFragment.this);
                subtitleDialog.searchListener = new SubtitleSearchListener(PlayFragment.this);
                subtitleDialog.localListener = new SubtitleLocalListener(PlayFragment.this);
                subtitleDialog.show();
            } catch (Exception ex) {

            }
        }

        @Override
        public void playNext() {
            // Audio tracks come from the IJK or EXO wrapper, whichever the player is. Any other
            // player gives null and a "no audio track" toast, and an empty track list returns
            // without a dialog.
            AbstractPlayer player = videoView.getMediaPlayer();
            TrackInfo trackInfo;
            if (player instanceof IjkMediaPlayer) {
                trackInfo = ((IjkMediaPlayer) player).getTrackInfo();
            } else {
                trackInfo = null;
            }
            if (player instanceof EXOmPlayer) {
                trackInfo = ((EXOmPlayer) player).getTrackInfo();
            }
            if (trackInfo == null) {
                Toast.makeText(mContext, "没有音轨", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList bean = trackInfo.audioTracks;
            if (bean.size() < 1) return;
            SelectDialog dialog = new SelectDialog<>(PlayFragment.this.getActivity());
            dialog.setTip("切换音轨");
            // The dialog opens with the track that TrackInfo.getSelected reports for audio (false)
            // already marked.
            dialog.setAdapter(new AudioTrackSelectListener(PlayFragment.this, bean, player, dialog), new AudioTrackItemCallback(), bean, TrackInfo.getSelected(bean, false));
            dialog.show();
        }

        @Override
        public void showPlayerSettings() {
            // Both branches build the same modal popup. The right-panel branch also gives the
            // popup info the screen width and PopupPosition.Right. The dialog shown is kept in
            // playingControlRightDialog or playingControlDialog.
            DetailActivity activity = (DetailActivity) mActivity;
            if (useRightPanel) {
                XPopup.Builder builder = new XPopup.Builder(activity);
                PopupInfo popupInfo = builder.a;
                popupInfo.s = true;
                builder.e();
                popupInfo.i = ScreenUtils.getScreenWidth();
                popupInfo.j = PopupPosition.Right;
                PlayingControlRightDialog dialog = new PlayingControlRightDialog(activity, vodController, videoView);
                dialog.c = popupInfo;
                playingControlRightDialog = dialog;
                dialog.t();
                return;
            }
            XPopup.Builder builder = new XPopup.Builder(activity);
            PopupInfo popupInfo = builder.a;
            popupInfo.s = true;
            builder.e();
            PlayingControlDialog dialog = new PlayingControlDialog(activity, vodController, videoView);
            dialog.c = popupInfo;
            playingControlDialog = dialog;
            dialog.t();
        }

        @Override
        public void backgroundPlay() {
            // Runs only while the fragment is attached to a DetailActivity. It shows the full
            // episode list, and a pick goes to activity.selectEpisode.
            if (isAdded() && PlayFragment.this.getActivity() instanceof DetailActivity) {
                DetailActivity activity = (DetailActivity) PlayFragment.this.getActivity();
                XPopup.Builder builder = new XPopup.Builder(requireContext());
                PopupInfo popupInfo = builder.a;
                popupInfo.s = true;
                builder.e();
                BasePopupView popupView = new AllVodSeriesRightDialog(requireContext(), activity::selectEpisode);
                popupView.c = popupInfo;
                popupView.t();
            }
        }

        @Override
        public DetailActivity getActivity() {
            // Unchecked cast: it assumes the host is a DetailActivity, and fails with
            // ClassCastException otherwise.
            return (DetailActivity) mActivity;
        }

        @Override
        public void enterPip() {
            logPlayFlow("playback errorReplay source=" + sourceKey
                    + " playerCfg=" + (playerConfig == null ? "" : playerConfig.toString())
                    + " url=" + shortenForLog(flowController != null ? flowController.currentUrl : ""));
            if (flowController != null) {
                // Passing null reports a failure without a specific cause to the flow controller,
                // which then chooses the next step.
                flowController.dispatchFailure(null);
            }
        }

        @Override
        public void selectParse(ParseBean parseBean) {
            if (flowController != null) {
                // A manual parse pick starts a new chain. Retries are cleared and parseIndex is
                // set to 1, the first attempt that showParseError counts against the parse list
                // size.
                flowController.sameUrlRetries = 0;
                flowController.useParse = true;
                flowController.currentParse = parseBean;
                flowController.parseIndex = 1;
            }
            if (snifferWebView != null) {
                // Sniffing is stopped and the candidates are cleared first, so URLs from the
                // previous parse cannot be played or retried under the new one.
                snifferWebView.stopSniff(false);
                snifferWebView.clearCandidates();
            }
            if (parseController != null) {
                parseController.startParse(parseBean, userAgent, requestHeaders);
            }
        }

        @Override
        public void showSourceSettings() {
            if (flowController != null) {
                // resetFlow cancels pendingTask, so a task posted through postProgressTask cannot
                // fire once this step has run.
                flowController.host.resetFlow();
            }
            PlaybackMetrics metrics = PlaybackMetrics.instance;
            metrics.countEvent(PlaybackMetrics.Counter.playFirstFrame, sourceKey);
            // lastEndMs is stamped only when playCurrentEpisode starts a new play key. For
            // example, lastEndMs 120000 and now 121850 record firstFrame 1850 ms. It is then
            // zeroed, so later calls for the same episode record nothing.
            long lastEndMs = flowController == null ? 0L : flowController.lastEndMs;
            if (lastEndMs > 0L) {
                long firstFrameMs = SystemClock.elapsedRealtime() - lastEndMs;
                metrics.recordTiming("firstFrame", firstFrameMs);
                logPlayFlow("playback firstFrame source=" + sourceKey + " firstFrameMs=" + firstFrameMs);
                flowController.lastEndMs = 0L;
            }
            // Counting and timing above happen even when the fragment is detached. Only the view
            // and subtitle work needs the player.
            if (!isAdded() || videoView == null || videoView.getMediaPlayer() == null) {
                return;
            }
            loadTipView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadErrorView.setVisibility(View.GONE);
            TrackInfo subtitleInfo = null;
            if (videoView.getMediaPlayer() instanceof IjkMediaPlayer) {
                subtitleInfo = ((IjkMediaPlayer) videoView.getMediaPlayer()).getTrackInfo();
                if (subtitleInfo != null && subtitleInfo.subtitleTracks.size() > 0) {
                    vodController.subtitleView.hasInternalSubtitle = true;
                }
                ((IjkMediaPlayer) videoView.getMediaPlayer()).setOnTimedTextListener(new IjkTimedTextListener(PlayFragment.this));
            }
            if (videoView.getMediaPlayer() instanceof EXOmPlayer) {
                subtitleInfo = ((EXOmPlayer) videoView.getMediaPlayer()).getTrackInfo();
                if (subtitleInfo.subtitleTracks.size() > 0) {
                    vodController.subtitleView.hasInternalSubtitle = true;
                }
                EXOmPlayer mediaPlayer = (EXOmPlayer) videoView.getMediaPlayer();
                ExoSubtitleListener listener = new ExoSubtitleListener(PlayFragment.this);
                Player exoPlayer = mediaPlayer.f;
                if (exoPlayer != null) {
                    // The previous listener is removed before the new one is added, so repeated
                    // calls leave one subtitle listener on the EXO player rather than a growing
                    // chain. Errors during removal are ignored.
                    Player.Listener previous = mediaPlayer.listener;
                    if (previous != null) {
                        try {
                            exoPlayer.removeListener(previous);
                        } catch (Throwable th) {
                        }
                    }
                    mediaPlayer.listener = listener;
                    mediaPlayer.f.addListener(listener);
                }
            }
            // The subtitle engine is rebound to whichever player is current, because the view's
            // player can change between attempts.
            vodController.subtitleView.subtitleEngine.player = videoView.getMediaPlayer();
            vodController.subtitleView.setPlaySubtitleCacheKey(subtitleCacheKey);
            try {
                // 设置文字样式
                int subtitleStyle = Hawk.get("subtitle_style", Integer.valueOf(0)).intValue();
                applySubtitleStyle(subtitleStyle);
            } catch (Throwable th) {
            }
            // Subtitle source priority: a cached path for this episode, then subtitleUrl, then an
            // internal track. The first non-empty one wins.
            String subtitleCache = (String) CacheManager.getCache(d_2.md5(subtitleCacheKey));
            if (subtitleCache != null && !subtitleCache.isEmpty()) {
                vodController.subtitleView.setSubtitlePath(subtitleCache);
            } else if (subtitleUrl != null && subtitleUrl.length() > 0) {
                vodController.subtitleView.setSubtitlePath(subtitleUrl);
            } else if (vodController.subtitleView.hasInternalSubtitle) {
                vodController.subtitleView.isInternal = true;
                if (subtitleInfo != null && !subtitleInfo.subtitleTracks.isEmpty()) {
                    ArrayList subtitleTracks = subtitleInfo.subtitleTracks;
                    // Scans tracks whose lowercased language contains "zh" or "ch". The first
                    // match that is not already selected gets selected and ends the scan; a match
                    // that is already selected only counts as found. If no track matches, the
                    // first track is selected.
                    boolean find = false;
                    int subSelect = TrackInfo.getSelected(subtitleTracks, true);
                    for (Object item : subtitleTracks) {
                        TrackInfoBean subtitleTrackInfoBean = (TrackInfoBean) item;
                        String language = subtitleTrackInfoBean.language.toLowerCase();
                        if (language.contains("zh") || language.contains("ch")) {
                            if (subSelect == subtitleTrackInfoBean.trackId) {
                                find = true;
                            } else {
                                if (videoView.getMediaPlayer() instanceof IjkMediaPlayer) ((IjkPlayer) videoView.getMediaPlayer()).d.selectTrack(subtitleTrackInfoBean.trackId);
                                else if (videoView.getMediaPlayer() instanceof EXOmPlayer) ((EXOmPlayer) videoView.getMediaPlayer()).selectTrack(subtitleTrackInfoBean);
                                find = true;
                                break;
                            }
                        }
                    }
                    if (!find) {
                        TrackInfoBean first = (TrackInfoBean) subtitleTracks.get(0);
                        if (videoView.getMediaPlayer() instanceof IjkMediaPlayer) ((IjkPlayer) videoView.getMediaPlayer()).d.selectTrack(first.trackId);
                        else if (videoView.getMediaPlayer() instanceof EXOmPlayer) ((EXOmPlayer) videoView.getMediaPlayer()).selectTrack(first);
                    }
                }
            }
        }
    };

    /**
     * Callbacks from the sniffer WebView: the page to load, the source in use, found media, page
     * activity and errors.
     */
    public final VodSnifferWebView.Host snifferHost = new VodSnifferWebView.Host() {
        @Override
        public String getPageUrl() {
            return webUrl;
        }

        @Override
        public SourceBean getSource() {
            return sourceBean;
        }

        @Override
        public void playMedia(String mediaUrl, HashMap headers) {
            // selectedIndex is set to retryIndex when sniffPlayUrl starts a sniff. For example, a
            // sniff started at retryIndex 4 keeps selectedIndex 4; if the user then switches
            // episode, retryIndex becomes 5 and the found URL is dropped. Without a flow
            // controller, -1 never equals 0, so results are always dropped.
            int gen = flowController == null ? -1 : flowController.selectedIndex;
            int retryIndex = flowController == null ? 0 : flowController.retryIndex;
            logPlayFlow("sniffer found source=" + sourceKey + " header=" + headers.size() + " gen=" + gen + "/" + retryIndex + " url=" + shortenForLog(mediaUrl));
            if (!isAdded() || gen != retryIndex) {
                logPlayFlow("sniffer found stale drop source=" + sourceKey + " activeGen=" + gen + " curGen=" + retryIndex);
                return;
            }
            logDanmaku("sniffer found preserve source=" + sourceKey
                    + " hasDanmaku=" + !TextUtils.isEmpty(danmakuUrl)
                    + " url=" + shortenForLog(danmakuUrl));
            if (parseController != null) {
                // Parsing is stopped before playing, so parse-side work for this attempt does not
                // also act on it. Sniffed media gets no danmaku argument, but the danmakuUrl field
                // keeps its value.
                parseController.stopParse();
            }
            resolveAndPlay(mediaUrl, null, headers);
        }

        @Override
        public void onSnifferMessage(String url) {
            VodParseController parser = parseController;
            if (parser != null) {
                Handler handler = parser.mainHandler;
                // Each new non-"about:" URL seen while sniffing cancels the task in
                // pendingTask and posts a new one 3.5 s out. The wait therefore counts from
                // the last page activity.
                if (parser.parsing && !url.startsWith("about:")) {
                    int gen = parser.generation.get();
                    PendingTask previous = parser.pendingTask;
                    if (previous != null) {
                        handler.removeCallbacks(previous);
                    }
                    handler.postDelayed(parser.pendingTask = new SniffIdleTask(parser, gen, url), 3500L);
                }
            }
        }

        @Override
        public void onSnifferStop() {
            logPlayFlow("sniffer tip source=" + sourceKey + " text=解析站点证书不可信（可在设置打开兼容模式）");
            // Shown as an error tip without a spinner. The text says the parse site's certificate
            // is not trusted and that a compatibility mode can be turned on in settings.
            showTip("解析站点证书不可信（可在设置打开兼容模式）", false, true);
        }

        @Override
        public void onMainFrameError(int errorCode, String description, String failingUrl) {
            VodParseController parser = parseController;
            if (parser != null) {
                AtomicInteger generation = parser.generation;
                // Only main-frame errors during an active parse count; "about:" pages are ignored.
                if (parser.parsing && !failingUrl.startsWith("about:")) {
                    int gen = generation.get();
                    VodParseController.logPlayFlow("parse sniff mainFrameError gen=" + gen + " code=" + errorCode + " desc=" + description
                            + " url=" + VodParseController.truncateForLog(failingUrl));
                    PlaybackMetrics metrics = PlaybackMetrics.instance;
                    PlaybackMetrics.Counter counter = PlaybackMetrics.Counter.sniffMainFrameError;
                    ConcurrentHashMap counters = metrics.counters;
                    // putIfAbsent makes two threads that race on a missing counter end with the
                    // same AtomicLong, so no increment is lost.
                    AtomicLong count = (AtomicLong) counters.get(counter);
                    if (count == null) {
                        count = new AtomicLong();
                        AtomicLong existing = (AtomicLong) counters.putIfAbsent(counter, count);
                        if (existing != null) {
                            count = existing;
                        }
                    }
                    count.incrementAndGet();
                    // The parse is stopped only if no restart happened since the error arrived.
                    // The error is shown only when the generation is exactly one past the captured
                    // value after stopParse, so any further restart in between suppresses it.
                    if (generation.get() == gen) {
                        parser.stopParse();
                        if (generation.get() == gen + 1) {
                            parser.host.showParseError("嗅探失败",
                                    "页面加载失败 code=" + errorCode + (TextUtils.isEmpty(description) ? "" : " " + description));
                        }
                    }
                }
            }
        }
    };

    /**
     * Callbacks from VodParseController: page state, tips, parse failure with fallback, sniff
     * requests and final media URLs.
     */
    public final VodParseController.Host parseHost = new VodParseController.Host() {
        @Override
        public String getCurrentUrl() {
            return webUrl;
        }

        @Override
        public boolean isPageActive() {
            return isAdded();
        }

        @Override
        public void showParseTip(String message) {
            logPlayFlow("parse tip source=" + sourceKey + " loading=true error=false text=" + message);
            showTip(message, true, false);
        }

        @Override
        public void showParseError(String stage, String detail) {
            logPlayFlow("parse error source=" + sourceKey + " stage=" + stage + " detail=" + detail);
            PlayFlowController controller = flowController;
            if (controller != null) {
                String ua = userAgent;
                Map headers = requestHeaders;
                PlayFlowController.Host host = controller.host;
                // The fallback chain runs only in parse mode, with more than one parse configured,
                // and while parseIndex, the number of attempts so far, is below the list size.
                if (controller.useParse) {
                    ArrayList parses = ApiConfig.get().parseBeanList;
                    if (parses != null && parses.size() > 1 && controller.parseIndex < parses.size()) {
                        // Finds the current parse's index in the list, or -1 when it is not there.
                        // The scan then starts just after it, or at 0, and wraps modulo the size
                        // to the first non-null entry that differs from the current one. For
                        // example, with 3 parses, current at 1 and parseIndex 1, it tries index 2
                        // (parseIndex 2), then index 0 (parseIndex 3), and then 3 < 3 stops the
                        // chain.
                        int current = 0;
                        while (true) {
                            if (current >= parses.size()) {
                                current = -1;
                                break;
                            }
                            if (PlayFlowController.isSameParse((ParseBean) parses.get(current), controller.currentParse)) {
                                break;
                            }
                            current++;
                        }
                        int start = current >= 0 ? current + 1 : 0;
                        for (int offset = 0; offset < parses.size(); offset++) {
                            ParseBean next = (ParseBean) parses.get((start + offset) % parses.size());
                            if (next != null && !PlayFlowController.isSameParse(next, controller.currentParse)) {
                                controller.currentParse = next;
                                controller.parseIndex++;
                                // clearPlayState stops the sniffer and drops its candidates, so
                                // the next parse starts clean.
                                host.clearPlayState();
                                String reason = !TextUtils.isEmpty(detail) ? stage + "：" + detail : stage;
                                host.showLoadingTip("当前解析失败，尝试备用解析：" + next.getName());
                                host.logDebug("parse fallback source=" + host.getSourceName() + " reason=" + reason
                                        + " next=" + next.getName() + " type=" + next.getType()
                                        + " attempt=" + controller.parseIndex + "/" + parses.size());
                                host.recordCounter(PlaybackMetrics.Counter.parseFallbackChain);
                                host.startParse(next, ua, headers);
                                return;
                            }
                        }
                    }
                }
            }
            // Parse attempts are used up. The order is: another play flag, then another site, and
            // only then a final error with the flow advanced. Either switch succeeding resets both
            // retry counters for the new source.
            logPlayFlow("parse exhausted source=" + sourceKey + " enter startFlow");
            if (flowController == null || !flowController.tryNextFlag()) {
                if (flowController == null || !flowController.tryCrossSite()) {
                    if (flowController != null) {
                        flowController.handleError(stage, detail, true, true);
                    }
                } else if (flowController != null) {
                    flowController.errorCount = 0;
                    flowController.sameUrlRetries = 0;
                }
            } else if (flowController != null) {
                flowController.errorCount = 0;
                flowController.sameUrlRetries = 0;
            }
        }

        @Override
        public String getFlag() {
            return parseFlag;
        }

        @Override
        public void sniffPlayUrl(String url, String ua, Map header, String danmaku) {
            // UA and headers change only when given, and danmaku only when non-empty, so an empty
            // parse answer keeps the values from the source.
            if (ua != null) {
                userAgent = ua;
            }
            if (header != null) {
                requestHeaders = header;
            }
            if (!TextUtils.isEmpty(danmaku)) {
                danmakuUrl = danmaku;
            }
            logPlayFlow("parse needSniff source=" + sourceKey
                    + " ua=" + shortenForLog(userAgent)
                    + " header=" + (requestHeaders == null ? 0 : requestHeaders.size())
                    + " url=" + shortenForLog(url));
            logDanmaku("parse needSniff source=" + sourceKey
                    + " hasDanmaku=" + !TextUtils.isEmpty(danmakuUrl)
                    + " fromParse=" + !TextUtils.isEmpty(danmaku)
                    + " url=" + shortenForLog(danmakuUrl));
            if (snifferWebView != null) {
                if (flowController != null) {
                    // Records the generation this sniff belongs to. snifferHost.playMedia compares
                    // it with retryIndex and drops results from older attempts. Without a flow
                    // controller no sniff is loaded at all.
                    flowController.selectedIndex = flowController.retryIndex;
                    snifferWebView.runOnMainThread(new SniffLoadTask(snifferWebView, url, userAgent, requestHeaders));
                }
            }
        }

        @Override
        public void onParseResult(String mediaUrl, String danmakuUrl, HashMap header) {
            logPlayFlow("parse urlReady source=" + sourceKey
                    + " header=" + (header == null ? 0 : header.size())
                    + " danmaku=" + !TextUtils.isEmpty(danmakuUrl)
                    + " url=" + shortenForLog(mediaUrl));
            logDanmaku("parse urlReady source=" + sourceKey
                    + " hasDanmaku=" + !TextUtils.isEmpty(danmakuUrl)
                    + " url=" + shortenForLog(danmakuUrl));
            // The danmaku here is the parameter, which shadows the field. It goes to
            // resolveAndPlay, and the field is not changed.
            resolveAndPlay(mediaUrl, danmakuUrl, header);
        }
    };

    /**
     * Callbacks from PlayFlowController. They expose source, player and preferences, and carry out
     * its decisions: applying a source, parsing, retrying, switching flag or site, and showing
     * errors.
     */
    public final PlayFlowController.Host flowHost = new PlayFlowController.Host() {
        @Override
        public String getSourceName() {
            return sourceKey == null ? "" : sourceKey;
        }

        @Override
        public void showStatus(String text) {
            logDanmaku(text);
        }

        @Override
        public void showToast(String text) {
            if (PlayFragment.this.isAdded()) {
                try {
                    Toast.makeText(PlayFragment.this.requireContext(), text, Toast.LENGTH_SHORT).show();
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public boolean isActive() {
            return PlayFragment.this.isAdded();
        }

        @Override
        public boolean isSnifferRetryAllowed() {
            // Sniffer retry counts as possible only while sniffed candidate URLs are still queued.
            // retryPlay consumes them one by one.
            return PlayFragment.this.snifferWebView != null && !PlayFragment.this.snifferWebView.candidateQueue.isEmpty();
        }

        @Override
        public boolean isPlaying() {
            return videoView != null && videoView.isInPlaybackState();
        }

        @Override
        public String getPlayerConfig() {
            return playerConfig == null ? "" : playerConfig.toString();
        }

        @Override
        public VodInfo getVodInfo() {
            return vodInfo;
        }

        @Override
        public SourceBean getSourceBean() {
            return sourceBean;
        }

        @Override
        public boolean isNextFlagEnabled() {
            // Both automatic switches (play flag and cross-site) default to on when the preference
            // was never saved.
            return Hawk.get("auto_switch_flag", Boolean.TRUE).booleanValue();
        }

        @Override
        public boolean isCrossSiteEnabled() {
            return Hawk.get("auto_cross_site", Boolean.TRUE).booleanValue();
        }

        @Override
        public boolean tryCrossSiteByName(String name) {
            // Marks the current site and vod as broken, for example "abc::12"; the set ignores
            // duplicates. If quick-search results already exist, switching happens now and its
            // result is returned. Otherwise a quick search is started on the UI thread and true is
            // returned, because the switch is still pending. Without a DetailActivity, detail or
            // source, it returns false.
            Activity hostActivity = mActivity;
            if (hostActivity instanceof DetailActivity) {
                DetailActivity activity = (DetailActivity) hostActivity;
                ArrayList quickSearchData = activity.quickSearchData;
                HashSet brokenSites = activity.brokenSites;
                if (activity.vodDetail != null && activity.vodSource != null) {
                    String key = activity.sourceKey;
                    String id = activity.vodId;
                    brokenSites.add((key == null ? "" : key) + "::" + (id == null ? "" : id));
                    activity.crossSiteActive = true;
                    DetailActivity.logFlow("startFlow crossSite begin name=" + name + " brokenSize=" + brokenSites.size()
                            + " quickSearchData=" + quickSearchData.size());
                    if (!quickSearchData.isEmpty()) {
                        return activity.trySwitchSite();
                    }
                    activity.runOnUiThread(activity::startQuickSearch);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean switchPlayFlag(String flag) {
            Activity activity = mActivity;
            if (activity instanceof DetailActivity) {
                return ((DetailActivity) activity).switchFlag(flag);
            }
            return false;
        }

        @Override
        public void logDebug(String text) {
            logPlayFlow(text);
        }

        @Override
        public void showPlayError(String text) {
            if (!PlayFragment.this.isAdded()) {
                return;
            }
            // The tip runs on the UI thread because flow callbacks can arrive from worker threads.
            // It is an error tip without a spinner.
            PlayFragment.this.requireActivity().runOnUiThread(new PlayTipTask(PlayFragment.this, text, false, true));
        }

        @Override
        public void showFinalError(String message, boolean silent) {
            // A silent final error is only a toast, and only while attached. The load tip area is
            // left as it is.
            if (silent) {
                if (PlayFragment.this.isAdded()) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            showTip(message, false, true);
        }

        @Override
        public void showLoadingTip(String message) {
            showTip(message, true, false);
        }

        @Override
        public void applySource(String flag, String url, String webUrl, boolean parse) {
            PlayFragment.this.parseFlag = flag;
            PlayFragment.this.webUrl = webUrl;
            vodController.showParseList(parse);
            logPlayFlow("initParse source=" + sourceKey
                    + " flag=" + flag
                    + " useParseList=" + parse
                    + " playUrl=" + shortenForLog(url)
                    + " webUrl=" + shortenForLog(webUrl));
            ParseBean parseBean;
            // With the parse list, the default parse bean is used. Otherwise the play URL chooses
            // the bean: "json:" gives a type 1 bean with the rest of the URL, "parse:" looks up a
            // configured parse by name, and anything else, or a name not found, gives a type 0
            // bean holding the whole URL. For example, "parse:Foo" with no parse named Foo becomes
            // type 0 with url "parse:Foo".
            if (parse) {
                parseBean = ApiConfig.get().defaultParseBean;
            } else {
                if (url == null) {
                    url = "";
                }
                parseBean = null;
                if (url.startsWith("json:")) {
                    parseBean = new ParseBean();
                    parseBean.setType(1);
                    parseBean.setUrl(url.substring(5));
                } else if (url.startsWith("parse:")) {
                    String parseName = url.substring(6);
                    for (Object item : ApiConfig.get().parseBeanList) {
                        ParseBean candidate = (ParseBean) item;
                        if (candidate != null && parseName.equals(candidate.getName())) {
                            parseBean = candidate;
                            break;
                        }
                    }
                }
                if (parseBean == null) {
                    parseBean = new ParseBean();
                    parseBean.setType(0);
                    parseBean.setUrl(url);
                }
            }
            if (parseBean == null) {
                // Only reachable when the parse list is used and no default parse bean exists. The
                // error does not advance the flow.
                logPlayFlow("initParse failed no parseBean source=" + sourceKey);
                reportPlayError("解析失败", "没有可用解析线路", false);
                return;
            }
            flowController.currentParse = parseBean;
            // parseIndex 1 marks the first attempt of a parse-list chain. 0 keeps a direct URL's
            // parse outside that count.
            flowController.parseIndex = parse ? 1 : 0;
            logPlayFlow("initParse selected source=" + sourceKey
                    + " parseName=" + parseBean.getName()
                    + " parseType=" + parseBean.getType()
                    + " parseUrl=" + shortenForLog(parseBean.getUrl())
                    + " attempt=" + (parse ? 1 : 0));
            if (snifferWebView != null) {
                snifferWebView.stopSniff(false);
                snifferWebView.clearCandidates();
            }
            if (parseController != null) {
                parseController.startParse(parseBean, userAgent, requestHeaders);
            }
        }

        @Override
        public void recordCounter(PlaybackMetrics.Counter key) {
            // Counted per sourceKey, so the session metrics can rank sources by their events.
            PlaybackMetrics.instance.countEvent(key, sourceKey);
        }

        @Override
        public void stopPlayback() {
            // Despite the callback name, it only refreshes the parse button's visibility from
            // useParse.
            PlayFragment.this.updateParseButton();
        }

        @Override
        public void startParse(ParseBean parseBean, String ua, Map header) {
            if (parseController != null) {
                parseController.startParse(parseBean, ua, header);
            }
        }

        @Override
        public void playUrl(String url, String danmakuUrl, HashMap header) {
            resolveAndPlay(url, danmakuUrl, header);
        }

        @Override
        public void retryPlay() {
            VodSnifferWebView sniffer = snifferWebView;
            if (sniffer == null) {
                return;
            }
            // Takes the next sniffed candidate in queue order, together with the headers recorded
            // for it. Both retry counters are reset, so the new URL gets a full retry budget. An
            // empty queue does nothing.
            String pendingUrl = (String) sniffer.candidateQueue.poll();
            VodSnifferWebView.Pending pending;
            if (pendingUrl == null) {
                pending = null;
            } else {
                pending = new VodSnifferWebView.Pending(pendingUrl, (HashMap) sniffer.candidateHeaders.get(pendingUrl));
            }
            if (pending != null) {
                String url = pending.url;
                if (flowController != null) {
                    flowController.errorCount = 0;
                    flowController.sameUrlRetries = 0;
                }
                logPlayFlow("playback retryFromSniffer reset source=" + sourceKey + " url=" + shortenForLog(url));
                resolveAndPlay(url, null, pending.headers);
            }
        }

        @Override
        public void clearPlayState() {
            if (snifferWebView != null) {
                snifferWebView.stopSniff(false);
                snifferWebView.clearCandidates();
            }
        }

        // Unlike sniffPlayUrl, this overwrites all six fields even with null or empty values,
        // because they describe a new source.
        @Override
        public void applySource(String progressKey, String subtitleUrl, String danmakuUrl, String subtitleCacheKey, String ua, HashMap header) {
            PlayFragment.this.progressKey = progressKey;
            PlayFragment.this.subtitleUrl = subtitleUrl;
            PlayFragment.this.danmakuUrl = danmakuUrl;
            PlayFragment.this.subtitleCacheKey = subtitleCacheKey;
            PlayFragment.this.userAgent = ua;
            PlayFragment.this.requestHeaders = header;
        }

        @Override
        public long getTimeoutMs() {
            try {
                SourceBean bean = PlayFragment.this.sourceBean;
                // The source's timeout is in seconds, so 15 becomes 15000 ms. A missing or
                // non-positive value, or any error reading it, falls back to 10000 ms.
                if (bean != null && bean.getTimeout() > 0) {
                    return TimeUnit.SECONDS.toMillis(PlayFragment.this.sourceBean.getTimeout());
                }
            } catch (Throwable ignored) {
            }
            return 10000L;
        }

        @Override
        public void markFatal() {
            if (PlayFragment.this.vodController != null) {
                // A fatal attempt drops the danmaku source, so no comments stay on screen for a
                // stream that will not play.
                PlayFragment.this.vodController.setDanmakuSource("");
            }
        }

        @Override
        public void prepare() {
            if (PlayFragment.this.vodController != null) {
                PlayFragment.this.vodController.showParseList(false);
            }
        }

        @Override
        public void replay() {
            // false means the replay goes through the normal path, including the 250 ms debounce
            // and the progress kept in cache.
            PlayFragment.this.playCurrentEpisode(false);
        }

        @Override
        public String getSubtitle() {
            VodInfo info = vodInfo;
            String flag;
            // Shows the play flag, plus " · " and the episode name when the index is valid and the
            // name is non-empty. For example, flag "HD" and episode "E03" give "HD · E03". Without
            // a flag it returns an empty string.
            if (info != null && info.seriesMap != null && !TextUtils.isEmpty(flag = info.playFlag)) {
                List<VodInfo.VodSeries> vodSeries = vodInfo.seriesMap.get(flag);
                if (vodSeries != null && vodInfo.playIndex >= 0 && vodInfo.playIndex < vodSeries.size()) {
                    VodInfo.VodSeries series = vodSeries.get(vodInfo.playIndex);
                    if (series != null && !TextUtils.isEmpty(series.name)) {
                        flag = flag + " · " + series.name;
                    }
                }
            } else {
                flag = "";
            }
            return flag != null ? flag : "";
        }

        @Override
        public void postProgressTask(long delayMs, PendingTask task) {
            // The previous pending task is cancelled before the new one is stored, so only the
            // newest progress or timeout task can fire.
            PlayFragment.this.cancelPendingTask();
            PlayFragment.this.pendingTask = task;
            PlayFragment.this.mainHandler.postDelayed(task, delayMs);
        }

        @Override
        public void resetFlow() {
            PlayFragment.this.cancelPendingTask();
        }

        @Override
        public void postDelayed(IndexedRunnable task, long delayMs) {
            // Tasks posted here are not stored, so cancelPendingTask and resetFlow do not remove
            // them.
            PlayFragment.this.mainHandler.postDelayed(task, delayMs);
        }

        // The flow's other host steps, in this player's terms.
        @Override
        public void playUrlWithExtras(String url, String danmakuUrl, String title, String subtitle, String subtitleUrl, HashMap header) {
            // An empty subtitle URL keeps the one already set instead of clearing it.
            if (!TextUtils.isEmpty(subtitleUrl)) {
                PlayFragment.this.subtitleUrl = subtitleUrl;
            }
            resolveAndPlay(url, danmakuUrl, header);
        }

        @Override
        public void releasePlayer() {
            if (videoView != null) {
                videoView.release();
            }
        }

        @Override
        public void reportError(String text) {
            // The stage text means "video playback error". It contains neither parse keyword, so
            // reportPlayError treats it as a non-parse stage, and the flow is not advanced.
            reportPlayError("视频播放出错", text, false);
        }

        @Override
        public long getPosition() {
            return videoView == null ? 0L : videoView.getCurrentPosition();
        }
    };

    @Override
    public final int getLayoutResID() {
        return R.layout.activity_play;
    }

    @Override
    public final void init() {
        // The guard avoids registering twice, which EventBus rejects with an exception when init
        // runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.videoView = (MyVideoView) findViewById(R.id.mVideoView);
        this.playerContainer = (AspectRatioFrameLayout) findViewById(R.id.mPlayerContainer);
        this.loadTipView = (TextView) findViewById(R.id.play_load_tip);
        this.loadingView = findViewById(R.id.play_loading);
        this.loadErrorView = (ImageView) findViewById(R.id.play_load_error);
        // The sniffer, parse and flow controllers are built before vodController, but
        // flowHost.applySource calls vodController. No playback may start until init has finished.
        snifferWebView = new VodSnifferWebView(mActivity, snifferHost, this);
        parseController = new VodParseController(parseHost);

        flowController = new PlayFlowController(flowHost);

        vodController = new VodController(requireContext());
        vodController.showParseList(false);

        vodController.setCanChangePosition(true);
        vodController.setEnableInNormal(true);
        vodController.setGestureEnabled(true);

        final PlayProgressManager progressManager = new PlayProgressManager(this);
        // The progress manager decides where each playback resumes. It is set on the view before
        // the controller.
        videoView.setProgressManager(progressManager);
        vodController.setListener(new VodControllerBridge(controllerHost));

        videoView.setVideoController(vodController);

        // The view model is scoped to the activity, so it is shared with it. The observer is tied
        // to the view's lifecycle and detaches when the view is destroyed.
        sourceViewModel = new ViewModelProvider(requireActivity()).get(SourceViewModel.class);
        sourceViewModel.playResult.observe(getViewLifecycleOwner(), sourceObserver);

    }

    public final void setFullscreenLayout(boolean fullscreen) {
        if (playerContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        if (layoutParams != null) {
            // Fullscreen fills the parent with aspect ratio 0f. Otherwise the height wraps and the
            // ratio is 16:9 (1.7777778).
            layoutParams.height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            playerContainer.setLayoutParams(layoutParams);
        }
        playerContainer.setAspectRatio(fullscreen ? 0f : 1.7777778f);
    }

    /**
     * A field initializer, so it exists from construction, before init registers it on playResult.
     */
    public final PlayResultObserver sourceObserver = new PlayResultObserver(this);

    public final void cancelPendingTask() {
        if (pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    public final String getPendingUrl() {
        if (!TextUtils.isEmpty(resolvedUrl)) {
            String url = resolvedUrl;
            if (url != null && url.length() > 0 && Pattern.matches("[a-zA-z]+://[^\\s]*", url)) {
                return resolvedUrl;
            }
        }
        return "";
    }

    public final VodInfo.VodSeries getCurrentSeries() {
        // Returns null rather than throwing when the flag is empty, the flag has no list, or
        // playIndex is out of range.
        if (vodInfo == null || vodInfo.seriesMap == null) return null;
        String flag = vodInfo.playFlag;
        if (TextUtils.isEmpty(flag)) return null;
        List<VodInfo.VodSeries> seriesList = vodInfo.seriesMap.get(flag);
        if (seriesList == null || vodInfo.playIndex < 0 || vodInfo.playIndex >= seriesList.size())
            return null;
        return seriesList.get(vodInfo.playIndex);
    }

    public final void resolveAndPlay(String rawUrl, String danmakuUrl, HashMap header) {
        PlaybackUrlExtractor.Resolved resolved;
        if (TextUtils.isEmpty(rawUrl)) {
            resolved = new PlaybackUrlExtractor.Resolved("", "空播放地址", false);
        } else {
            String trimmed = rawUrl.trim();
            if (trimmed.startsWith("proxy://")) {
                String unwrapped = trimmed;
                try {
                    String decoded = DefaultConfig.decodeProxyUrl(trimmed);
                    if (!TextUtils.isEmpty(decoded) && !decoded.equals(trimmed)) {
                        unwrapped = decoded;
                    }
                } catch (Throwable ignored) {
                }
                resolved = PlaybackUrlExtractor.Resolved.of(unwrapped);
            } else if (trimmed.startsWith("push://")) {
                String pushed = trimmed.substring(7);
                resolved = TextUtils.isEmpty(pushed) ? new PlaybackUrlExtractor.Resolved("", "空播放地址", false) : PlaybackUrlExtractor.Resolved.of(pushed);
            } else if (trimmed.startsWith("push:")) {
                String pushed = trimmed.substring(5);
                resolved = TextUtils.isEmpty(pushed) ? new PlaybackUrlExtractor.Resolved("", "空播放地址", false) : PlaybackUrlExtractor.Resolved.of(pushed);
            } else {
                boolean jianpian = false;
                try {
                    // The Jianpian check comes before the magnet and thunder checks, so any URL
                    // Jianpian claims is not rejected here. An exception from the check counts as
                    // not Jianpian.
                    jianpian = Boolean.TRUE.equals(Jianpian.isJianpian(trimmed));
                } catch (Throwable ignored) {
                }
                if (jianpian) {
                    resolved = PlaybackUrlExtractor.Resolved.of(trimmed);
                } else {
                    String lower = trimmed.toLowerCase();
                    if (lower.startsWith("magnet:") || lower.startsWith("ed2k:")) {
                        resolved = new PlaybackUrlExtractor.Resolved("", "不支持直接播放磁力/电驴链接，请用第三方下载工具", false);
                    } else if (lower.startsWith("thunder:")) {
                        resolved = new PlaybackUrlExtractor.Resolved("", "不支持直接播放迅雷链接，请用第三方下载工具", false);
                    } else if (trimmed.startsWith("http://") || trimmed.startsWith("https://") || trimmed.startsWith("rtmp://") || trimmed.startsWith("rtsp://") || trimmed.startsWith("file://") || trimmed.startsWith("content://")) {
                        resolved = PlaybackUrlExtractor.Resolved.of(trimmed);
                    } else {
                        resolved = PlaybackUrlExtractor.Resolved.of(trimmed);
                    }
                }
            }
        }
        String playableUrl = resolved.url;
        String hint = resolved.hint;
        if (!resolved.playable) {
            logPlayFlow("playUrl unplayable source=" + sourceKey + " hint=" + hint + " rawUrl=" + shortenForLog(rawUrl));
            // advanceFlow true lets the flow controller go on to its next option after an
            // unsupported link.
            reportPlayError("不支持的播放协议", hint, true);
            return;
        }
        if (!TextUtils.equals(rawUrl, playableUrl)) {
            logPlayFlow("playUrl normalized source=" + sourceKey + " from=" + shortenForLog(rawUrl) + " to=" + shortenForLog(playableUrl));
        }
        // Stored before purifying or proxy wrapping, so getPendingUrl returns the normalized URL.
        this.resolvedUrl = playableUrl;
        // The generation this attempt belongs to. It goes to both purify tasks.
        int captureGen = flowController == null ? 0 : flowController.retryIndex;
        logPlayFlow("playUrl enter source=" + sourceKey + " purify=" + Hawk.get("video_purify", Boolean.FALSE) + " header=" + (header == null ? 0 : header.size()) + " danmaku=" + !TextUtils.isEmpty(danmakuUrl) + " url=" + shortenForLog(playableUrl));
        // Purifying is off by default, and then the URL plays directly.
        if (!Hawk.get("video_purify", Boolean.FALSE).booleanValue()) {
            startPlayback(playableUrl, danmakuUrl, header);
            return;
        }
        if (!playableUrl.contains("://127.0.0.1/") && !playableUrl.contains(".m3u8")) {
            logPlayFlow("playUrl skipPurify reason=notM3u8 source=" + sourceKey);
            startPlayback(playableUrl, danmakuUrl, header);
            return;
        }
        // Requests still running under these tags are cancelled, so only this URL's m3u8 fetch can
        // complete.
        OkGo.getInstance().cancelTag("m3u8-1");
        OkGo.getInstance().cancelTag("m3u8-2");
        HttpHeaders headers = new HttpHeaders();
        if (header != null) {
            // Unchecked casts: every header key and value must be a String.
            for (Map.Entry entry : (Set<Map.Entry>) header.entrySet()) {
                headers.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
        AtomicBoolean decided = new AtomicBoolean(false);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The fallback is posted 800 ms out before the request is sent. It and the response
        // callback get the same decided flag, handler, generation and play arguments.
        PurifyFallbackTask fallback = new PurifyFallbackTask(this, captureGen, decided, playableUrl, header, danmakuUrl);
        mainHandler.postDelayed(fallback, 800L);
        // Uses the fallback client's 3 s connect, read and write timeouts, tagged "m3u8-1" so the
        // next attempt can cancel it.
        GetRequest request = new GetRequest<String>(playableUrl)
                .tag("m3u8-1")
                .client(getFallbackHttpClient())
                .headers(headers);
        request.execute(new PlayFragment$9(PlayFragment.this, captureGen, decided, mainHandler, fallback, playableUrl, header, danmakuUrl, headers));
    }

    public final void updateParseButton() {
        Activity activity = mActivity;
        if (activity instanceof DetailActivity) {
            VodDetailInfoBinder binder = ((DetailActivity) activity).detailBinder;
            if (binder != null) {
                View rootView = binder.rootView;
                if (rootView != null) {
                    View parseButton = rootView.findViewById(R.id.btn_parse);
                    if (parseButton != null) {
                        // The parse button is visible only while the flow is in parse mode. The
                        // Jianpian and Thunder routes clear that mode first, which hides the
                        // button.
                        parseButton.setVisibility(flowController != null && flowController.useParse ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    public final void updateTitle() {
        if (vodController != null) {
            // Title: vod and episode names joined by " · ", for example "Movie · E01". Either name
            // alone is used when the other is empty, and an empty title when both are. With an
            // invalid index the title is left unchanged.
            if (vodInfo != null && vodInfo.seriesMap != null && !TextUtils.isEmpty(vodInfo.playFlag)) {
                List<VodInfo.VodSeries> seriesList = vodInfo.seriesMap.get(vodInfo.playFlag);
                if (seriesList != null && vodInfo.playIndex >= 0 && vodInfo.playIndex < seriesList.size()) {
                    VodInfo.VodSeries series = seriesList.get(vodInfo.playIndex);
                    String vodName = TextUtils.isEmpty(vodInfo.name) ? "" : vodInfo.name.trim();
                    String seriesName = series.name == null ? "" : series.name.trim();
                    if (TextUtils.isEmpty(vodName) && TextUtils.isEmpty(seriesName)) {
                        vodController.setTitle("");
                    } else if (TextUtils.isEmpty(seriesName)) {
                        vodController.setTitle(vodName);
                    } else if (TextUtils.isEmpty(vodName)) {
                        vodController.setTitle(seriesName);
                    } else {
                        vodController.setTitle(vodName + " · " + seriesName);
                    }
                }
            }
        }
    }

    public final void startPlayback(String url, String danmakuUrl, HashMap header) {
        logPlayFlow("startPlayUrl enter source=" + sourceKey + " playerCfg=" + (playerConfig == null ? "" : playerConfig.toString()) + " header=" + (header == null ? 0 : header.size()) + " url=" + shortenForLog(url));
        // After a failed try of the same URL, an m3u8 is routed through the local AppServer as
        // /unbom?url=<URL-safe Base64 URL>, with &h=<Base64 JSON headers> when headers exist.
        // Entries with a null key or value are left out. The URL is replaced only after the whole
        // string is built, so an encoding error leaves it unchanged.
        if (flowController != null && flowController.sameUrlRetries > 0 && url.contains(".m3u8")) {
            try {
                String base64Url = Base64.encodeToString(url.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
                StringBuilder proxyUrlBuilder = new StringBuilder("http://127.0.0.1:");
                proxyUrlBuilder.append(AppServer.instance.port);
                proxyUrlBuilder.append("/unbom?url=");
                proxyUrlBuilder.append(base64Url);
                if (header != null && !header.isEmpty()) {
                    JSONObject headersJson = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) header.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            headersJson.put((String) entry.getKey(), entry.getValue());
                        }
                    }
                    String headerBase64 = Base64.encodeToString(headersJson.toString().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
                    proxyUrlBuilder.append("&h=");
                    proxyUrlBuilder.append(headerBase64);
                }
                url = proxyUrlBuilder.toString();
            } catch (Throwable ignored) {
            }
            logPlayFlow("startPlayUrl retryUnBom source=" + sourceKey + " url=" + shortenForLog(url));
        }
        if (flowController != null) {
            // Records the URL actually played, which may be the proxy URL, so replay and error
            // logs show what the player loaded.
            flowController.currentUrl = url;
        }
        int captureGen = flowController == null ? 0 : flowController.retryIndex;
        if (!TextUtils.isEmpty(url) && flowController != null && captureGen == flowController.retryIndex && url.startsWith("http") && url.contains(".m3u8") && !url.contains("://127.0.0.1")) {
            HashMap headerCopy = header == null ? null : new HashMap(header);
            M3u8ProbeTask task = new M3u8ProbeTask(this, url, headerCopy, sourceKey, captureGen);
            m3u8Executor.execute(task);
        }
        if (mActivity == null || !isAdded()) {
            logPlayFlow("startPlayUrl abort fragmentInactive source=" + sourceKey);
        } else {
            // Playback starts on the UI thread. StartPlayTask carries the captured generation, so
            // it can see that a newer attempt replaced this one.
            requireActivity().runOnUiThread(new StartPlayTask(this, captureGen, danmakuUrl, url, header));
        }
    }

    /**
     * Single worker: m3u8 probes run one at a time, in the order they were submitted.
     */
    public static final ExecutorService m3u8Executor = Executors.newSingleThreadExecutor(new IndexedThreadFactory(3));

    /**
     * Strips inserted segments from an HLS media playlist. Each segment line is grouped by a slug:
     * the text before its last '.', less 4 more chars. For example, "seg00012.ts" gives "seg0".
     * With 2 to 5 groups, lines outside the largest group are blanked along with the tag line
     * before them. Otherwise, and for text not starting with #EXTM3U, it returns null.
     */
    public static String rewriteM3u8(PlayFragment fragment, String originUrl, String text) {
        if (!text.startsWith("#EXTM3U")) {
            return null;
        }
        // CRLF is kept when present anywhere in the text, so the result is joined with the same
        // separator it was split on.
        String lineSeparator = "\r\n";
        if (!text.contains("\r\n")) {
            lineSeparator = "\n";
        }

        String[] splits = text.split(lineSeparator);
        HashMap<String, Integer> slugMap = new HashMap<>();
        for (String s : splits) {
            if (s.length() == 0 || s.charAt(0) == '#') {
                continue;
            }
            int i = s.lastIndexOf('.');
            // Lines whose last '.' is at index 4 or lower give no slug and are not counted. In the
            // second pass they are blanked unless they start with the chosen slug.
            if (i > 4) {
                String slug = s.substring(0, i - 4);
                Integer integer = slugMap.get(slug);
                if (integer != null) {
                    slugMap.put(slug, integer + 1);
                } else {
                    slugMap.put(slug, 1);
                }
            }
        }
        // One group means there is nothing to strip. More than five groups is treated as a
        // playlist too mixed to judge, and null is returned.
        if (slugMap.size() <= 1 || slugMap.size() > 5) {
            return null;
        }
        String longestSlug = "";
        int longestCount = 0;
        for (Map.Entry<String, Integer> entry : slugMap.entrySet()) {
            // Strict greater-than keeps the first group seen among equal counts. HashMap order
            // decides which one that is.
            if (entry.getValue() > longestCount) {
                longestSlug = entry.getKey();
                longestCount = entry.getValue();
            }
        }
        if (longestCount == 0) {
            return null;
        }
        boolean setKey = false;
        for (int i = 0; i < splits.length; i++) {
            if (!setKey && splits[i].startsWith("#EXT-X-KEY")) {
                String url = StringUtils.substringBetween(splits[i], "URI=\"", "\"");
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    String absoluteUrl = url.charAt(0) == '/'
                            ? originUrl.substring(0, originUrl.indexOf('/', 9)).concat(url)
                            : originUrl.concat(url);
                    splits[i] = splits[i].replace("URI=\"" + url + "\"", "URI=\"" + absoluteUrl + "\"");
                }
                setKey = true;
            }
            if (splits[i].length() == 0 || splits[i].charAt(0) == '#') {
                continue;
            }
            if (splits[i].startsWith(longestSlug)) {
                // Kept segments are made absolute the same way as the key URI, so the rewritten
                // playlist can be served from another origin.
                if (!splits[i].startsWith("http://") && !splits[i].startsWith("https://")) {
                    if (splits[i].charAt(0) == '/') {
                        int start = originUrl.indexOf('/', 9);
                        splits[i] = originUrl.substring(0, start) + splits[i];
                    } else {
                        splits[i] = originUrl + splits[i];
                    }
                }
            } else {
                // The tag just above a dropped segment is blanked too, usually its #EXTINF
                // duration. Blanked lines stay in as empty lines.
                if (i > 0 && splits[i - 1].length() > 0 && splits[i - 1].charAt(0) == '#') {
                    splits[i - 1] = "";
                }
                splits[i] = "";
            }
        }
        return StringUtils.join(splits, lineSeparator);
    }

    /**
     * Counts the #EXT-X-STREAM-INF tags, one per variant in a master playlist. The search resumes
     * 17 chars on, the tag's length, so matches never overlap. A media playlist gives 0, as do
     * null and empty input.
     */
    public static int countStreamVariants(String body) {
        if (body == null || body.isEmpty()) return 0;
        int count = 0;
        int from = 0;
        while (true) {
            int at = body.indexOf("#EXT-X-STREAM-INF", from);
            if (at == -1) break;
            count++;
            from = at + 17;
        }
        return count;
    }

    /**
     * volatile so the double-checked locking below publishes a fully built client to other
     * threads.
     */
    public static volatile OkHttpClient primaryHttpClient;
    public static volatile OkHttpClient fallbackHttpClient;

    /**
     * Built once, lazily, from OkGoHelper.baseClient via newBuilder, which shares that client's
     * pool and interceptors, with 3 s timeouts and redirects followed. If the base is null or
     * building throws, a plain client with the same settings is used.
     */
    public static OkHttpClient getPrimaryHttpClient() {
        OkHttpClient c = primaryHttpClient;
        if (c != null) return c;
        synchronized (PlayFragment.class) {
            if (primaryHttpClient == null) {
                try {
                    OkHttpClient base = OkGoHelper.baseClient;
                    if (base != null) {
                        primaryHttpClient = base.newBuilder()
                                .connectTimeout(3L, TimeUnit.SECONDS)
                                .readTimeout(3L, TimeUnit.SECONDS)
                                .writeTimeout(3L, TimeUnit.SECONDS)
                                .followRedirects(true)
                                .followSslRedirects(true)
                                .build();
                    }
                } catch (Throwable ignored) {
                }
                if (primaryHttpClient == null) {
                    primaryHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(3L, TimeUnit.SECONDS)
                            .readTimeout(3L, TimeUnit.SECONDS)
                            .writeTimeout(3L, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .build();
                }
            }
            return primaryHttpClient;
        }
    }

    /**
     * Same as getPrimaryHttpClient, but OkGo's own client is the second choice as a base before a
     * plain client.
     */
    public static OkHttpClient getFallbackHttpClient() {
        OkHttpClient c = fallbackHttpClient;
        if (c != null) return c;
        synchronized (PlayFragment.class) {
            if (fallbackHttpClient == null) {
                try {
                    OkHttpClient base = OkGoHelper.baseClient;
                    if (base == null) {
                        base = OkGo.getInstance().getOkHttpClient();
                    }
                    if (base != null) {
                        fallbackHttpClient = base.newBuilder()
                                .connectTimeout(3L, TimeUnit.SECONDS)
                                .readTimeout(3L, TimeUnit.SECONDS)
                                .writeTimeout(3L, TimeUnit.SECONDS)
                                .followRedirects(true)
                                .followSslRedirects(true)
                                .build();
                    }
                } catch (Throwable ignored) {
                }
                if (fallbackHttpClient == null) {
                    fallbackHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(3L, TimeUnit.SECONDS)
                            .readTimeout(3L, TimeUnit.SECONDS)
                            .writeTimeout(3L, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .build();
                }
            }
            return fallbackHttpClient;
        }
    }

    /**
     * Synchronous, so it blocks the calling thread, and Android forbids that on the main thread.
     * The body is always null, which OkHttp accepts for GET and HEAD but rejects for methods that
     * need a body. The default "Mozilla/5.0" is replaced by any User-Agent in header, because
     * header() replaces a value. The caller must close the Response.
     */
    public static Response executeRequest(OkHttpClient client, String url,
                                          HashMap header, String method) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        builder.method(method, null);
        builder.header("User-Agent", "Mozilla/5.0");
        if (header != null) {
            for (Map.Entry entry : (Set<Map.Entry>) header.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && entry.getValue() != null) {
                    builder.header((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        return client.newCall(builder.build()).execute();
    }

    /**
     * Starts the selected episode from scratch. reuseCache true means a replay: it skips the
     * debounce, zeroes the saved progress and clears the subtitle entry.
     */
    public final void playCurrentEpisode(boolean reuseCache) {
        if (vodInfo != null) {
            // The only reset of lastPlayRequestMs is here.
            lastPlayRequestMs = 0L;
            VodInfo.VodSeries vs = getCurrentSeries();
            if (vs == null) {
                logPlayFlow("play abort noSeries source=" + sourceKey
                        + " flag=" + (vodInfo == null ? "" : vodInfo.playFlag)
                        + " index=" + (vodInfo == null ? -1 : vodInfo.playIndex));
                // The toast asks the user to pick the episode again. Nothing else is changed.
                Toast.makeText(requireContext(), "未找到该集，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            // Play key source|vod|flag|index, for example "s|42|HD|3". It drives both the debounce
            // and the new-episode test.
            String parseName = sourceKey + "|" + vodInfo.id + "|" + vodInfo.playFlag + "|" + vodInfo.playIndex;
            PlayFlowController controller = flowController;
            if (controller != null) {
                PlayFlowController.Host log = controller.host;
                long now = SystemClock.elapsedRealtime();
                // Drops a repeat start of the same key within 250 ms, unless it is a replay. For
                // example, a start at 10000 ms drops a call at 10180 but accepts one at 10300.
                if (!reuseCache && parseName.equals(controller.currentParseName) && now - controller.lastStartMs < 250L) {
                    log.logDebug("play debounce drop source=" + log.getSourceName() + " key=" + parseName + " sinceLastMs=" + (now - controller.lastStartMs));
                    return;
                }
                controller.currentParseName = parseName;
                controller.lastStartMs = now;
                // controller.playFlag holds the last key started. A different key resets the retry
                // counters and currentUrl, counts playStart and stamps lastEndMs for the
                // firstFrame timing. Restarting the same episode keeps all of these.
                boolean brandNew = !parseName.equals(controller.playFlag);
                if (brandNew) {
                    controller.playFlag = parseName;
                    controller.errorCount = 0;
                    controller.sameUrlRetries = 0;
                    controller.currentUrl = "";
                }
                if (brandNew) {
                    log.recordCounter(PlaybackMetrics.Counter.playStart);
                    controller.lastEndMs = SystemClock.elapsedRealtime();
                }
                // Generation bump. Everything captured with the previous retryIndex (sniff
                // results, purify and probe tasks, isStaleGeneration checks) now counts as stale.
                controller.retryIndex++;
                controller.currentParse = null;
                controller.parseIndex = 0;
                logPlayFlow("play start reset=" + reuseCache + " source=" + sourceKey
                        + " sourceName=" + (sourceBean == null ? "" : sourceBean.getName())
                        + " sourceType=" + (sourceBean != null ? sourceBean.getType() : -1)
                        + " vod=" + vodInfo.name
                        + " flag=" + vodInfo.playFlag
                        + " index=" + vodInfo.playIndex
                        + " episode=" + vs.name
                        + " rawUrl=" + shortenForLog(vs.url));
                if (sourceViewModel != null) {
                    // The view model's generation is bumped together with retryIndex, and
                    // onDestroyView bumps it too.
                    sourceViewModel.playGeneration.incrementAndGet();
                }
                // Requests tagged "play" and the m3u8 fetches of the previous attempt are
                // cancelled, along with its pending task, before anything new is sent.
                OkGo.getInstance().cancelTag("play");
                cancelPendingTask();
                OkGo.getInstance().cancelTag("m3u8-1");
                OkGo.getInstance().cancelTag("m3u8-2");
                updateTitle();
                EventBus.getDefault().post(new RefreshEvent(0, Integer.valueOf(vodInfo.playIndex)));
                // Type 15 carries "vod name&&episode name". refresh handles type 15 by updating
                // the PiP actions.
                EventBus.getDefault().post(new RefreshEvent(15, vodInfo.name + "&&" + vs.name));
                showTip("正在获取播放信息", true, false);

                if (parseController != null) {
                    parseController.stopParse();
                }
                // Danmaku is cleared before the new source arrives, so the previous episode's
                // comments are never attached to this one.
                danmakuUrl = "";
                logDanmaku("play clear source=" + sourceKey
                        + " flag=" + vodInfo.playFlag
                        + " index=" + vodInfo.playIndex);

                if (vodController != null) {
                    vodController.setDanmakuSource("");
                }

                if (snifferWebView != null) {
                    snifferWebView.stopSniff(false);
                    snifferWebView.clearCandidates();
                }
                if (videoView != null && videoView.isPlaying()) {
                    try {
                        videoView.pause();
                    } catch (Throwable ignored) {
                    }
                }

                // The subtitle key joins its fields with "-" and ends in "-subt". The progress key
                // is the same fields with no separators. For example, "s-7-HD-2-E3-subt" and
                // "s7HD2E3".
                String itemSubtitleKey = vodInfo.sourceKey + "-" + vodInfo.id + "-" + vodInfo.playFlag + "-" + vodInfo.playIndex + "-" + vs.name + "-subt";
                String itemProgressKey = vodInfo.sourceKey + vodInfo.id + vodInfo.playFlag + vodInfo.playIndex + vs.name;

                if (reuseCache) {
                    // On a replay both caches are reset before the new request. Saving 0 stores an
                    // Integer, which getStartOffset reads as no saved progress.
                    CacheManager.save(0, d_2.md5(itemProgressKey));
                    CacheManager.save(null, d_2.md5(itemSubtitleKey));
                }

                if (Jianpian.isJianpian(vs.url)) {
                    String rawUrl = vs.url;
                    flowController.useParse = false;
                    vodController.showParseList(false);
                    updateParseButton();
                    logPlayFlow("play route=jianpian source=" + sourceKey + " url=" + shortenForLog(vs.url));
                    // Jianpian URLs with the 9-char "tvbox-xg:" prefix have it stripped before
                    // Jianpian.resolve. Parse mode is turned off for this route.
                    if (vs.url.startsWith("tvbox-xg:")) {
                        resolveAndPlay(Jianpian.resolve(rawUrl.substring(9)), null, null);
                    } else {
                        resolveAndPlay(Jianpian.resolve(rawUrl), null, null);
                    }
                } else {
                    String prevFlag = flowController.playFlag;
                    // Thunder.play returns true when it takes the URL, and playback then continues
                    // through ThunderCallback. The flag passed is the play key stored just above.
                    boolean routed = Thunder.play(vs.url, new ThunderCallback(PlayFragment.this, prevFlag));
                    if (routed) {
                        flowController.useParse = false;
                        vodController.showParseList(false);
                        updateParseButton();
                        logPlayFlow("play route=thunder source=" + sourceKey + " url=" + shortenForLog(vs.url));
                    } else {
                        logPlayFlow("play requestPlayerContent source=" + sourceKey
                                + " flag=" + vodInfo.playFlag
                                + " progressKey=" + shortenForLog(itemProgressKey));
                        // Every other URL goes to the site through the view model. Its result
                        // comes back on playResult to sourceObserver.
                        sourceViewModel.requestPlayerContent(sourceKey, vodInfo.playFlag, itemProgressKey, vs.url, itemSubtitleKey);
                    }
                }
            }
        }
    }

    public final void playNextEpisode(boolean reuseCache) {
        // The progress zeroed is that of the episode being left, since progressKey still belongs
        // to it.
        if (reuseCache) {
            if (!TextUtils.isEmpty(progressKey)) {
                String pk = d_2.md5(progressKey);
                CacheManager.save(0, pk);
            }
        }
        // For example, with 10 episodes and playIndex 9, 9 + 1 < 10 fails, so a toast says this is
        // the last episode and playIndex stays as it is.
        if (vodInfo != null && vodInfo.seriesMap.get(vodInfo.playFlag) != null && (vodInfo.playIndex + 1 < vodInfo.seriesMap.get(vodInfo.playFlag).size())) {
            vodInfo.playIndex++;
            playCurrentEpisode(false);
        } else {
            Toast.makeText(requireContext(), "已经是最后一集了!", Toast.LENGTH_SHORT).show();
        }
    }

    public final void playPreviousEpisode() {
        if (vodInfo != null && vodInfo.seriesMap.get(vodInfo.playFlag) != null && vodInfo.playIndex - 1 >= 0) {
            --vodInfo.playIndex;
            playCurrentEpisode(false);
        } else {
            Toast.makeText(requireContext(), "已经是第一集了!", Toast.LENGTH_SHORT).show();
        }
    }

    public final void applySubtitlePath(String subtitleCache) {
        if (subtitleCache != null && subtitleCache.length() > 0) {
            // The view is hidden while the path is swapped and shown again afterwards. A null or
            // empty path changes nothing.
            vodController.subtitleView.setVisibility(View.GONE);
            vodController.subtitleView.setSubtitlePath(subtitleCache);
            vodController.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    public final void applySubtitleStyle(int position) {
        // 0 uses color_FFFFFF and 1 uses color_FFB6C1. Other positions keep the current color, but
        // are still saved as the style that showSourceSettings applies next time.
        switch (position) {
            case 0:
                vodController.subtitleView.setTextColor(getContext().getResources().getColorStateList(R.color.color_FFFFFF));
                break;
            case 1:
                vodController.subtitleView.setTextColor(getContext().getResources().getColorStateList(R.color.color_FFB6C1));
                break;
        }
        Hawk.put("subtitle_style", position);
    }

    public final void reportPlayError(String stage, String detail, boolean advanceFlow) {
        // Counts as a parse failure only in parse mode and when the stage text contains "解析"
        // (parse) or "嗅探" (sniff). In parse mode, "嗅探失败" qualifies and "视频播放出错" does not.
        boolean parseStage = flowController != null
                && flowController.useParse
                && (stage.contains("解析") || stage.contains("嗅探"));
        if (flowController != null) {
            flowController.handleError(stage, detail, advanceFlow, parseStage);
        }
    }

    public final boolean isStaleGeneration(int capturedRetry) {
        PlayFlowController controller = flowController;
        // Stale when the controller is gone, the fragment is detached, or a newer attempt started.
        // For example, a task captured at 4 is stale once retryIndex is 5.
        return controller == null || capturedRetry != controller.retryIndex || !isAdded();
    }

    public final void showTip(String message, boolean loading, boolean error) {
        if (!isAdded()) {
            return;
        }
        // Posted to the UI thread because callers include network and sniffer callbacks. A
        // detached fragment shows nothing.
        requireActivity().runOnUiThread(new PlayTipTask(this, message, loading, error));
    }

    /**
     * Start position = max(saved ms, "st" seconds × 1000). For example, st 90 with saved 30000
     * gives 90000, and with saved 600000 gives 600000. Only a Long or a numeric String is read as
     * saved progress, so the Integer 0 stored by replays counts as 0. A missing "st" counts as 0.
     */
    public final long getStartOffset(String key) {
        int defaultSeconds = 0;
        try {
            defaultSeconds = playerConfig.getInt("st");
        } catch (JSONException ignored) {
        }
        long defaultStart = defaultSeconds * 1000L;
        Object raw = CacheManager.getCache(d_2.md5(key));
        if (raw == null) {
            return defaultStart;
        }
        long savedMs = 0L;
        if (raw instanceof Long) {
            savedMs = (Long) raw;
        } else if (raw instanceof String) {
            try {
                savedMs = Long.parseLong((String) raw);
            } catch (NumberFormatException ignored) {
            }
        }
        return Math.max(savedMs, defaultStart);
    }

    public final void onSegmentFatal(int capturedRetry, int httpCode, String segUrl, String where) {
        // Counted by segment URL rather than by source.
        PlaybackMetrics.instance.countEvent(PlaybackMetrics.Counter.probeSegmentFatal, segUrl);
        // For example, a 404 with empty where gives "分片 404". After 3 s, ProbeFatalTask gets the
        // captured generation. Before init, uiHandler is null and only the counter changes.
        String desc = "分片 " + httpCode + (TextUtils.isEmpty(where) ? "" : (" " + where));
        if (uiHandler == null) return;
        uiHandler.postDelayed(new ProbeFatalTask(this, capturedRetry, segUrl, desc), 3000L);
    }

    public final void onPlaylistFatal(int capturedRetry, int httpCode, String playlistUrl, String where) {
        PlaybackMetrics.instance.countEvent(PlaybackMetrics.Counter.probePlaylistFatal, playlistUrl);
        String desc = "playlist " + httpCode + (TextUtils.isEmpty(where) ? "" : (" " + where));
        if (uiHandler == null) return;
        // Same delay and task as onSegmentFatal, with a "playlist" description and its own
        // counter.
        uiHandler.postDelayed(new ProbeFatalTask(this, capturedRetry, playlistUrl, desc), 3000L);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The overlay is exited once, and the dismissed flag stops a second exit.
        if (castingOverlay != null) {
            if (!castingOverlay.dismissed) {
                castingOverlay.dismissed = true;
                castingOverlay.exit(false);
            }
            castingOverlay = null;
        }
        userPaused = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (sourceViewModel != null) {
            // Bumping the generation and cancelling the m3u8 tags and the pending task stops
            // in-flight work from acting on this destroyed view.
            sourceViewModel.playGeneration.incrementAndGet();
        }
        OkGo.getInstance().cancelTag("m3u8-1");
        OkGo.getInstance().cancelTag("m3u8-2");
        cancelPendingTask();
        try {
            PlaybackMetrics metrics = PlaybackMetrics.instance;
            // Session metrics and the 5 sources with the most failures are logged. An error there
            // never stops the teardown.
            Log.i("PlaybackMetrics", "session=".concat(metrics.snapshot()));
            Log.i("PlaybackMetrics", "topSources=".concat(metrics.topSitesByFailure(5)));
        } catch (Throwable ignored) {
        }
        if (remoteKey != null) {
            AppServer.m3u8Cache.remove(remoteKey);
            remoteKey = null;
        }
        // The player is released and nulled. uiHandler callbacks are then cleared, which removes
        // any ProbeFatalTask still waiting.
        if (videoView != null) {
            try {
                videoView.release();
            } catch (Throwable ignored) {
            }
            videoView = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (snifferWebView != null) {
            snifferWebView.stopSniff(true);
            snifferWebView = null;
        }
        if (parseController != null) {
            parseController.stopParse();
            parseController = null;
        }
        // resetFlow cancels pendingTask through flowHost before the controller is dropped.
        if (flowController != null) {
            flowController.host.resetFlow();
            flowController = null;
        }
        Thunder.stop(Boolean.TRUE);
        // The P2P task is stopped and removed by its GBK-encoded URL. App.p2pUrl is cleared only
        // when both calls succeed.
        if (!TextUtils.isEmpty(App.p2pUrl) && App.getP2p() != null) {
            try {
                App.getP2p().stopTask(App.p2pUrl.getBytes("GBK"));
                App.getP2p().removeTask(App.p2pUrl.getBytes("GBK"));
                App.p2pUrl = "";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (mActivity instanceof DetailActivity) {
            BackgroundPlayController bgPlay = ((DetailActivity) mActivity).getBackgroundPlayController();
            // Audio-only mode and picture-in-picture keep playing while the fragment is paused.
            if (bgPlay.audioMode || bgPlay.activity.isInPictureInPictureMode()) {
                return;
            }
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resumes only when the user did not pause through the PiP control.
        if (!userPaused) {
            if (videoView != null) {
                videoView.resume();
            }
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Hiding always pauses. Showing resumes only when the user did not pause.
        if (hidden) {
            if (videoView != null) {
                videoView.pause();
            }
        } else {
            if (!userPaused) {
                if (videoView != null) {
                    videoView.resume();
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        int type = event.type;
        Object obj = event.obj;
        // Event types: 12 sets subtitle text size from an Integer, 14 updates the battery icon, 15
        // refreshes the PiP actions, and 17 replaces the loading text.
        if (type == 12) {
            vodController.subtitleView.setTextSize(((Integer) obj).intValue());
            return;
        }
        if (type == 14) {
            MyBatteryView batteryView = vodController.batteryView;
            if (batteryView != null) {
                if (obj instanceof BatteryUiState) {
                    BatteryUiState state = (BatteryUiState) obj;
                    int level = state.level;
                    boolean charging = state.charging;
                    // The level is clamped to 0..100, so 130 draws as 100.
                    batteryView.level = RangesKt.coerceIn(level, 0, 100);
                    batteryView.charging = charging;
                    batteryView.invalidate();
                }
                return;
            }
        }
        // Type 15 comes with each play state change (VodController): the PiP play/pause action follows it.
        if (type == 15 && mActivity instanceof DetailActivity) {
            ((DetailActivity) mActivity).getBackgroundPlayController().updatePipActions();
        }
        if (type == 17) {
            // Type 17 text replaces the tip only while both the tip and the spinner are visible,
            // so an error tip is not overwritten. An empty string is ignored.
            if (loadTipView != null && loadTipView.getVisibility() == View.VISIBLE) {
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE && obj instanceof String) {
                    String str = (String) obj;
                    if (!TextUtils.isEmpty(str)) {
                        loadTipView.setText(str);
                    }
                }
            }
        }
    }

    /** The PiP actions' VOD_CONTROL codes (BackgroundPlayController.buildActions): 0 previous, 1 play/pause, 2 next. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVodControl(ActionHandler event) {
        // Any code other than 0 and 2 toggles play and pause. userPaused records the choice, so
        // lifecycle callbacks do not undo it.
        if (!"VOD_CONTROL".equals(event.action) || videoView == null) return;
        if (event.code == 0) {
            playPreviousEpisode();
        } else if (event.code == 2) {
            playNextEpisode(false);
        } else if (videoView.isPlaying()) {
            userPaused = true;
            videoView.pause();
        } else {
            userPaused = false;
            videoView.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSettingChanged(PlayerSettingChangedEvent event) {
        if (event == null || vodController == null) return;
        switch (event.settingType) {
            case SCALE:
                // The new scale is also written into playerConfig as "sc", so later config
                // broadcasts carry it.
                int scale = Hawk.get("play_scale", Integer.valueOf(0)).intValue();
                vodController.setScaleType(scale);
                if (playerConfig != null) {
                    try {
                        playerConfig.put("sc", scale);
                    } catch (Throwable ignored) {
                    }
                }
                break;
            case DANMAKU_GLOBAL:
                // Danmaku changes return at once and leave playerConfig unchanged.
                vodController.toggleDanmaku();
                return;
            case DANMAKU_STYLE:
                vodController.onDanmakuStyleChanged();
                return;
            case PLAYER_TYPE:
            case RENDER:
            case IJK_CODEC:
                if (playerConfig != null) {
                    try {
                        // Player type, render and IJK codec are copied from Hawk into
                        // playerConfig, with defaults 2, 1 and "硬解码" (hardware decoding). The
                        // controller is then synced with the new preferences.
                        playerConfig.put("pl", Hawk.get("play_type", Integer.valueOf(2)));
                        playerConfig.put("pr", Hawk.get("play_render", Integer.valueOf(1)));
                        playerConfig.put("ijk", Hawk.get("ijk_codec", "硬解码"));
                    } catch (Throwable ignored) {
                    }
                }
                vodController.syncPlayerPrefs();
                break;
            default:
                break;
        }
    }
}
