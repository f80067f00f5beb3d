/*
 * Plays video on one of two kernels and reports what happens as EventBus events. start either
 * plays the site URL directly or first fetches a JSON parse reply on a background thread. Both
 * paths end in play, which loads the URL with its headers and subtitles, arms the stall and
 * start-timeout tasks and posts PREPARE. ExoPlayer listener calls and mpv's prepared and info
 * listeners feed onReady, updateSession and the buffering flag. Most state sits in public fields
 * shared with PlaybackTask, PositionSyncTask and FrameTimingListener; the frame statistics are
 * guarded by frameLock. release sets released, which late parse replies and updateSession check
 * before acting.
 */
package app.playback2;

import android.app.Activity;
import android.content.Intent;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import app.network.HttpClientManager;
import app.player.PlayerLog;
import app.player.PlayerUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Track;
import com.github.tvbox.osc.bean.Sub;
import com.github.tvbox.osc.player.exo.CustomExoView;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import event.PlayerEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import json.HeaderParser;

import lifecycle.AppPrefs;

import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MpvMediaPlayer;
import tv.danmaku.ijk.media.player.ui.IjkVideoView;

/**
 * The video screen's player: one kernel at a time, ExoPlayer (media3) on the PlayerView or mpv on
 * the IjkVideoView. start() takes a site's play result, resolves it through the chosen parse when
 * the site asks for parsing, and plays the URL with its headers and subtitles. State changes go out
 * as PlayerEvents on the EventBus; stalls, timeouts and seek frames are watched by PlaybackTask.
 */
public class PlayerController implements Player.Listener {
    public final Context context;
    /**
     * Bound to the main looper; onIsPlayingChanged posts syncTask through it and stopPlayback
     * removes it.
     */
    public final Handler syncHandler = new Handler(Looper.getMainLooper());
    public final CustomExoView playerView;
    public final IjkVideoView ijkVideoView;
    public DanmakuView danmakuView;
    public ExoPlayer exoPlayer;
    public IMediaPlayer ijkPlayer;
    public HandlerThread playerThread;
    public int playerType = FileNames.EXO;

    /** The options of the current kernel and site; config and playerOptions are the same object. */
    public PlaybackConfig config = new PlaybackConfig();
    public PlaybackConfig playerOptions = config;
    /**
     * settings also points at the same object, so a write through any of the three names is seen
     * through the others.
     */
    public PlaybackConfig settings = config;

    public Result result;
    public Result nextSource;
    public Parse parse;
    /**
     * Kept so toggleDecode can rerun start with the same parse choice.
     */
    private boolean lastUseParse;
    public String url;
    public Map<String, String> headers = new HashMap<>();
    public final List<Sub> subs = new ArrayList<>();
    /**
     * Passed as the start point of every play; addSubtitle and toggleDecode set it to the current
     * position before playing again.
     */
    public long startPosition;
    public long resumePosition;
    /**
     * Cleared by start and set by release.
     */
    public boolean released;
    public boolean prepared;
    public boolean buffering;
    public boolean confirmed;
    public boolean timeoutReached;
    public long timeoutStartTime;
    public long timeoutMs;

    public int aspectMode;
    public boolean downmix;
    public int performanceMode;
    public int readAheadSeconds = 30;
    public int hdrMode;
    public boolean passthrough;

    // stall watch (PlaybackTask 2)
    public boolean stallCheckEnabled = true;
    public boolean reloadPending;
    public int reloadAttempts;
    public long lastProgressTime;
    public long lastPosition;
    public long lastBufferedPosition;
    public long lastCachedBytes;
    public final Runnable bufferingCheckTask = new PlaybackTask(this, 2);
    /**
     * Posted by play only when timeoutMs is positive; the first ready and stopPlayback cancel it.
     */
    public final Runnable timeoutTask = new PlaybackTask(this, 1);

    // seek frame watch (PlaybackTask 3)
    public boolean awaitingSeekFrame;
    public long seekPosition = -9223372036854775807L;
    /**
     * Goes up by one on every seekTo call, even when no ExoPlayer exists.
     */
    public long seekToken;
    public int seekFrameRetries;
    public long seekFrameTime;
    public final Runnable seekFrameCheck = new PlaybackTask(this, 3);

    // frame timing (FrameTimingListener)
    public final Object frameLock = new Object();
    public final ArrayList<Long> frameIntervals = new ArrayList<>();
    public long firstFrameTime;
    public long lastFrameTime;
    public long lastFramePts = -9223372036854775807L;
    public int frameCount;
    public float declaredFps;
    public float ptsFps;
    public boolean halfFrameDrop;

    // position snapshot (PositionSyncTask 0)
    public long syncPosition;
    public long syncDuration;
    public long syncTime;
    public boolean syncPlaying;
    public final Runnable syncTask = new PositionSyncTask(this, 0);
    public final Runnable progressTask = new PositionSyncTask(this, 1);

    /** Told of progress while playing (PositionSyncTask 1 calls updateProgress every second). */
    public interface ProgressListener {
        void onProgress(int reason);
    }

    /**
     * When null, updateProgress does nothing.
     */
    public ProgressListener progressListener;
    /** The media session of what plays (state and the stream's own tags); /media (MediaInfoHandler) reads it. */
    public MediaSessionCompat mediaSession;

    public PlayerController(Context context, CustomExoView playerView, IjkVideoView ijkVideoView) {
        this.context = context;
        this.playerView = playerView;
        this.ijkVideoView = ijkVideoView;
    }

    /** Runs a player job on the player's looper (the main one here). */
    public static void postPlayerTask(String name, Runnable task) {
        // The name is only logged; the task itself is queued through App.runOnMainThread.
        PlayerLog.log("player task " + name);
        App.runOnMainThread(task);
    }

    /** True when position, buffer or cache moved since the last check. */
    public static boolean hasProgressed(long lastPosition, long lastBuffered, long lastCached, long position,
            long buffered, long cached, boolean seekPending) {
        // While a seek is pending only cache growth counts. Example: last 10000/12000/500 and now
        // 10000/12500/500 gives true without a seek (the buffer grew) but false with one.
        if (seekPending) return cached > lastCached;
        return position != lastPosition || buffered > lastBuffered || cached > lastCached;
    }

    public boolean isExo() {
        return FileNames.isExo(playerType);
    }

    /** Chooses the kernel; the one not chosen is released. */
    public void setPlayer(int type) {
        int newType = FileNames.getPlayerType(type);
        // Returns early only when the type is unchanged and a kernel exists; otherwise even the
        // same type stops and releases before the views are switched.
        if (newType == playerType && (exoPlayer != null || ijkPlayer != null)) return;
        stopPlayback();
        releaseKernel();
        playerType = newType;
        // 0 and 8 are View.VISIBLE and View.GONE, so only the chosen kernel's view is shown.
        playerView.setVisibility(isExo() ? 0 : 8);
        if (ijkVideoView != null) ijkVideoView.setVisibility(isExo() ? 8 : 0);
    }

    public void setParse(Parse parse) {
        this.parse = parse;
    }

    /**
     * Plays a site's result: a parse result (parse 1, or useParse) is resolved through the chosen
     * parse first. timeout (ms, 0 for none) stops a start that never gets ready.
     */
    public void start(Result result, boolean useParse, long timeout, boolean blocked) {
        this.result = result;
        this.lastUseParse = useParse;
        this.released = false;
        this.timeoutMs = timeout;
        // A header that is missing or not a JSON object gives an empty map.
        this.headers = toMap(result.getHeader());
        String target = result.getUrl().v();
        // A null parse value from the site counts as no parsing unless useParse is set.
        boolean needParse = useParse || (result.getParse() != null && result.getParse() == 1);
        // A parse set with setParse wins; homeParse is asked only when none is set and parsing is
        // needed, and use stays null when parsing is not needed.
        Parse use = parse != null || !needParse ? parse : homeParse(result.getFlag());
        // Without a usable parse URL the target is played directly, even if parsing was asked for.
        if (needParse && use != null && !TextUtils.isEmpty(use.getUrl())) {
            EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PREPARE, 0, -1));
            // blocked inverts into autoPlay, so a blocked start loads without playing.
            parseAndPlay(use, target, !blocked);
        } else {
            play(target, headers, !blocked);
        }
    }

    /** No parse chosen: the config's home parse; the god parse (no URL) uses the first JSON parse for the flag. */
    private static Parse homeParse(String flag) {
        Parse home = app.async.AppHolder.shared.activeParse;
        // Only a type-4 home parse is replaced; null or any other type is returned as is. A type-4
        // parse with no type-1 parse for the flag gives null, and start then plays directly.
        if (home == null || home.getType() != 4) return home;
        List list = app.async.AppHolder.shared.getParsesByTypeAndFlag(1, flag);
        return list.isEmpty() ? null : (Parse) list.get(0);
    }

    /** A JSON parse: GET parse url + page url gives {"url": ..., "header": {...}}. */
    private void parseAndPlay(Parse parse, String page, boolean autoPlay) {
        // Captured so that a reply arriving after another start has replaced result, or after
        // release, is dropped.
        Result current = result;
        App.execute(() -> {
            try {
                Request.Builder request = new Request.Builder().url(parse.getUrl() + Uri.encode(page));
                if (parse.getExt() != null && parse.getExt().getHeader() != null && parse.getExt().getHeader().isJsonObject()) {
                    for (Map.Entry<String, String> e : HeaderParser.toMap(parse.getExt().getHeader().getAsJsonObject()).entrySet()) {
                        request.header(e.getKey(), e.getValue());
                    }
                }
                String body;
                try (Response response = HttpClientManager.getClient().newCall(request.build()).execute()) {
                    body = response.body() == null ? "" : response.body().string();
                }
                // An empty or non-object body makes getAsJsonObject throw an
                // IllegalStateException, a RuntimeException, so it ends in the error event below.
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                String playUrl = json.has("url") ? json.get("url").getAsString() : "";
                // Reply headers are layered over the site headers, and the reply wins on equal
                // keys.
                Map<String, String> playHeaders = new HashMap<>(headers);
                if (json.has("header")) playHeaders.putAll(toMap(json.get("header")));
                // The player is touched only on the main thread, so the result is handed back
                // there.
                App.runOnMainThread(() -> {
                    if (current != result || released) return;
                    if (TextUtils.isEmpty(playUrl)) PlayerEvent.error("解析失败");
                    else play(playUrl, playHeaders, autoPlay);
                });
            } catch (IOException | RuntimeException e) {
                App.runOnMainThread(() -> {
                    if (current == result && !released) PlayerEvent.error("解析失败: " + e.getMessage());
                });
            }
        });
    }

    /** Plays a URL on the chosen kernel. */
    public void play(String playUrl, Map<String, String> playHeaders, boolean autoPlay) {
        this.url = playUrl;
        this.headers = playHeaders;
        // Per-attempt state is reset before loading so the watch tasks judge this URL alone.
        this.prepared = false;
        this.buffering = true;
        this.reloadAttempts = 0;
        this.timeoutReached = false;
        resetFrameStats();
        PlayerLog.log("play " + (isExo() ? "exo " : "mpv ") + playUrl);
        if (isExo()) {
            ExoPlayer player = ensureExo();
            MediaItem item = PlayerUtils.createMediaItem(playHeaders, Uri.parse(playUrl), null, null, new ArrayList<>(subs), false);
            DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)
                    .setDefaultRequestProperties(playHeaders);
            // Starts at startPosition in ms.
            player.setMediaSource(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, http)).createMediaSource(item), startPosition);
            player.setPlayWhenReady(autoPlay);
            player.prepare();
        } else {
            playMpv(playUrl, playHeaders, startPosition, autoPlay);
        }
        lastProgressTime = System.currentTimeMillis();
        // The first stall check runs after 3 s, measured from the lastProgressTime stamped just
        // before.
        App.runOnMainThreadDelayed(bufferingCheckTask, 3000L);
        // A timeout of zero or less arms no start timeout.
        if (timeoutMs > 0) {
            timeoutStartTime = System.currentTimeMillis();
            App.runOnMainThreadDelayed(timeoutTask, timeoutMs);
        }
        // The parse path in start already posted PREPARE, so a parsed play emits it twice.
        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PREPARE, 0, -1));
    }

    private ExoPlayer ensureExo() {
        // Built once and reused across plays; the listener, frame timing and view are attached
        // only here, and releaseKernel drops it.
        if (exoPlayer == null) {
            exoPlayer = new ExoPlayer.Builder(context).build();
            exoPlayer.addListener(this);
            exoPlayer.setVideoFrameMetadataListener(new FrameTimingListener(this));
            playerView.setPlayer(exoPlayer);
        }
        return exoPlayer;
    }

    private void playMpv(String playUrl, Map<String, String> playHeaders, long position, boolean autoPlay) {
        // Each mpv play creates a fresh player, which replaces ijkPlayer.
        MpvMediaPlayer player = ijkVideoView.createPlayer();
        ijkPlayer = player;
        player.setOnPreparedListener(mp -> {
            // The seek comes before start so playback begins there; a position of 0 plays from the
            // beginning.
            if (position > 0) mp.seekTo(position);
            if (autoPlay) mp.start();
            onReady();
        });
        player.setOnCompletionListener(mp -> EventBus.getDefault().post(new PlayerEvent(PlayerEvent.ENDED, 0, -1)));
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                buffering = true;
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffering = false;
                ijkVideoView.onSeekComplete();
            }
            // Returning true marks every info event as handled.
            return true;
        });
        try {
            player.setDataSource(context, Uri.parse(playUrl), playHeaders);
            for (Sub sub : subs) player.addSubtitleUrl(sub.getUrl(), false);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            PlayerEvent.error(e.getMessage());
        }
    }

    /** Mpv only: opens the current URL again at resumePosition (a stall recovery). */
    public void reloadMpvPlayback() {
        if (isExo() || url == null) return;
        playMpv(url, headers, resumePosition, true);
    }

    /** Plays the waiting next source in place of the current one. */
    public void playNextSource() {
        Result next = nextSource;
        // Cleared before start so the waiting source is used once; it is started without forced
        // parsing and not blocked.
        nextSource = null;
        if (next != null) start(next, false, timeoutMs, false);
    }

    private void onReady() {
        // Only the first ready cancels the start timeout; later readies after a rebuffer just
        // clear the flags.
        if (!prepared) {
            prepared = true;
            App.cancelMainThread(timeoutTask);
        }
        buffering = false;
        reloadPending = false;
        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.READY, 0, -1));
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            buffering = true;
        } else if (state == Player.STATE_READY) {
            onReady();
        } else if (state == Player.STATE_ENDED) {
            buffering = false;
            EventBus.getDefault().post(new PlayerEvent(PlayerEvent.ENDED, 0, -1));
        }
        updateSession();
    }

    @Override
    public void onMediaMetadataChanged(androidx.media3.common.MediaMetadata mediaMetadata) {
        updateSession();
    }

    /** Publishes state, position and speed, and the stream's title, artist, artwork and duration. */
    public void updateSession() {
        if (released) return;
        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(context, "PlayerController");
            mediaSession.setActive(true);
            // The app server's /media answers for the player that plays now
            app.server.AppServer.instance.player = this;
        }
        boolean ended = exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_ENDED;
        // Playing wins, then buffering; prepared and not ended is PAUSED, and anything else is
        // STOPPED. Example: paused after ready gives PAUSED, ended gives STOPPED.
        int state = isPlaying() ? PlaybackStateCompat.STATE_PLAYING : buffering ? PlaybackStateCompat.STATE_BUFFERING
                : prepared && !ended ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_STOPPED;
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, getCurrentPosition(), getSpeed()).build());
        // Under mpv the metadata is empty, so title, artist and artwork are null and only the
        // duration is filled.
        androidx.media3.common.MediaMetadata tags = exoPlayer == null ? androidx.media3.common.MediaMetadata.EMPTY : exoPlayer.getMediaMetadata();
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, tags.title == null ? null : tags.title.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, tags.artist == null ? null : tags.artist.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, tags.artworkUri == null ? null : tags.artworkUri.toString())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getDuration()).build());
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // 弹幕自动隐藏（danmu_auto_hide）：停下时收起弹幕，播放时再显示
        if (danmakuView != null && AppPrefs.isDanmuAutoHide() && AppPrefs.isDanmakuShow()) {
            if (isPlaying) danmakuView.show();
            else danmakuView.hide();
        }
        // Removing before posting keeps at most one syncTask queued.
        syncHandler.removeCallbacks(syncTask);
        if (isPlaying) {
            syncHandler.post(syncTask);
            App.runOnMainThread(progressTask);
        }
        updateSession();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        PlayerEvent.error(error.getErrorCodeName() + ": " + error.getMessage());
    }

    public void updateProgress(int reason) {
        if (progressListener != null) progressListener.onProgress(reason);
    }

    public void addSubtitle(Sub sub) {
        subs.add(sub);
        // mpv takes the subtitle while playing; any other case needs the media item rebuilt.
        if (!isExo() && ijkPlayer instanceof MpvMediaPlayer) {
            ((MpvMediaPlayer) ijkPlayer).addSubtitleUrl(sub.getUrl(), true);
        } else if (url != null) {
            // ExoPlayer takes subtitles with the media item: prepare again where it is.
            startPosition = getCurrentPosition();
            // The replay also restarts the watch tasks and frame stats, and resumes playing only
            // if it was playing.
            play(url, headers, isPlaying());
        }
    }

    /** The one external subtitle in place of any earlier ones. */
    public void setSubtitle(Sub sub) {
        // Clearing first leaves exactly this subtitle for the replay in addSubtitle.
        subs.clear();
        addSubtitle(sub);
    }

    public boolean isPlaying() {
        if (isExo()) return exoPlayer != null && exoPlayer.isPlaying();
        return ijkPlayer != null && ijkPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        if (isExo()) return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
        return ijkPlayer == null ? 0 : ijkPlayer.getCurrentPosition();
    }

    public long position() {
        return getCurrentPosition();
    }

    public long getDuration() {
        // A negative duration (not known yet) reads as 0.
        if (isExo()) return exoPlayer == null ? 0 : Math.max(0, exoPlayer.getDuration());
        return ijkPlayer == null ? 0 : ijkPlayer.getDuration();
    }

    public long getBufferedPosition() {
        if (isExo()) return exoPlayer == null ? 0 : exoPlayer.getBufferedPosition();
        // mpv reports no buffer, so the buffered position equals the current one and only grows as
        // playback moves.
        return getCurrentPosition();
    }

    public void seekTo(long positionMs) {
        seekToken++;
        seekPosition = positionMs;
        if (isExo()) {
            if (exoPlayer == null) return;
            exoPlayer.seekTo(positionMs);
            // The seek frame watch starts here and is first checked 1.5 s later.
            awaitingSeekFrame = true;
            seekFrameRetries = 0;
            seekFrameTime = SystemClock.elapsedRealtime();
            App.runOnMainThreadDelayed(seekFrameCheck, 1500L);
        } else if (ijkVideoView != null) {
            ijkVideoView.seekTo(positionMs);
        }
    }

    /** True while no frame was drawn since the last seek. */
    public boolean isSeekFramePending() {
        // A frame drawn after seekFrameTime ends the wait.
        return awaitingSeekFrame && lastFrameTime < seekFrameTime;
    }

    public void finishSeekFrameWait() {
        awaitingSeekFrame = false;
        App.cancelMainThread(seekFrameCheck);
    }

    /** The stall watch rests while playback is meant to be paused. */
    public boolean isStallCheckSuspended() {
        // ExoPlayer pauses suspend the watch; for mpv only a missing player does.
        return isExo() ? exoPlayer == null || !exoPlayer.getPlayWhenReady() : ijkPlayer == null;
    }

    public float getSpeed() {
        if (isExo()) return exoPlayer == null ? 1f : exoPlayer.getPlaybackParameters().speed;
        return ijkPlayer == null ? 1f : ijkPlayer.getSpeed();
    }

    /** Sets the speed and gives its text, e.g. "1.25". */
    public String setSpeed(float speed) {
        if (isExo()) {
            if (exoPlayer != null) exoPlayer.setPlaybackSpeed(speed);
        } else if (ijkPlayer != null) {
            ijkPlayer.setSpeed(speed);
        }
        // Two decimals, e.g. 1.5 gives "1.50".
        return String.format(Locale.US, "%.2f", speed);
    }

    /**
     * Applies the tracks' selection: exo overrides the track of its group (type, group, track
     * index), or clears the type's overrides when none is selected; mpv selects or deselects the
     * track by id.
     */
    public void selectTracks(List<Track> tracks) {
        for (Track track : tracks) {
            if (isExo()) {
                if (exoPlayer == null) continue;
                // track.getGroup indexes this current list; an index past its end is handled like
                // an unselected track.
                List<Tracks.Group> groups = exoPlayer.getCurrentTracks().getGroups();
                TrackSelectionParameters.Builder builder = exoPlayer.getTrackSelectionParameters().buildUpon();
                if (!track.isSelected() || track.getGroup() >= groups.size()) {
                    builder.clearOverridesOfType(track.getType());
                } else {
                    TrackGroup group = groups.get(track.getGroup()).getMediaTrackGroup();
                    builder.setOverrideForType(new TrackSelectionOverride(group, track.getTrack()));
                }
                // Applied per track, so each pass builds on the parameters the previous pass set.
                exoPlayer.setTrackSelectionParameters(builder.build());
            } else if (ijkPlayer != null) {
                if (track.isSelected()) ijkPlayer.selectTrack(track.getTrack());
                else ijkPlayer.deselectTrack(track.getTrack());
            }
        }
    }

    /** Speed back to 1. */
    public String resetSpeed() {
        return setSpeed(1f);
    }

    /** One speed step up (0.25), from 3 back to 0.5. */
    public String addSpeed() {
        float speed = getSpeed();
        // Example: 2.75 gives 3.00 and 3.00 gives 0.50; any speed above 3 also wraps to 0.5.
        return setSpeed(speed >= 3f ? 0.5f : speed + 0.25f);
    }

    public long getPosition() {
        return getCurrentPosition();
    }

    /** The video's height in pixels, 0 before the first frame size is known. */
    public int getVideoHeight() {
        if (isExo()) return exoPlayer == null ? 0 : exoPlayer.getVideoSize().height;
        return ijkPlayer == null ? 0 : ijkPlayer.getVideoHeight();
    }

    /** Hardware and software decoding swap (DECODE_MODE 1 and 0); restart plays on from here. */
    public void toggleDecode(boolean restart) {
        // Any value other than 1 switches to 1.
        int mode = config.get(PlaybackOption.DECODE_MODE) == 1 ? 0 : 1;
        config.values[PlaybackOption.DECODE_MODE.ordinal()] = mode;
        PlaybackSettings.setOption(FileNames.idOf(playerType), PlaybackOption.DECODE_MODE, mode);
        if (restart && result != null) {
            startPosition = getCurrentPosition();
            // Replays the current result with the same parse choice from the current position.
            start(result, lastUseParse, timeoutMs, false);
        }
    }

    /** Hands the playing address on to another app, with the title as subject. */
    public void share(Activity activity, CharSequence title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(title));
        // The shared text is the URL being played, which after a parse is the parse reply's URL,
        // not the page.
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /** Frames drawn per second since the first frame. */
    public float getObservedFps() {
        synchronized (frameLock) {
            long elapsed = lastFrameTime - firstFrameTime;
            // Example: 250 frames over 10000 ms gives 25.0; zero or negative elapsed time gives 0.
            return elapsed <= 0 ? 0f : frameCount * 1000f / elapsed;
        }
    }

    public boolean isDanmakuShowing() {
        return danmakuView != null && danmakuView.isShown();
    }

    /** ms as mm:ss, or h:mm:ss from an hour. */
    public String formatTime(long ms) {
        // Example: 3725000 ms is 3725 s, so h=1, m=2, s=5 gives "1:02:05"; 65000 gives "01:05";
        // negatives give "00:00".
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public void pause() {
        if (isExo()) {
            if (exoPlayer != null) exoPlayer.pause();
        } else if (ijkPlayer != null) {
            ijkPlayer.pause();
        }
    }

    public void play() {
        if (isExo()) {
            if (exoPlayer != null) exoPlayer.play();
        } else if (ijkPlayer != null) {
            ijkPlayer.start();
        }
    }

    /** After a start timeout: the player stops and is ready for another start. */
    public void resetPlayback() {
        stopPlayback();
        prepared = false;
        // buffering is cleared too, so updateSession no longer reports a buffering state.
        buffering = false;
    }

    public void stopPlayback() {
        App.cancelMainThread(bufferingCheckTask);
        App.cancelMainThread(timeoutTask);
        App.cancelMainThread(seekFrameCheck);
        syncHandler.removeCallbacks(syncTask);
        // On the main thread the stop runs now: release() nulls the player right after.
        if (exoPlayer != null) App.runOnUiThread(new PlaybackTask(this, 4));
        // The mpv view is stopped whatever kernel is chosen.
        if (ijkVideoView != null) ijkVideoView.stop();
    }

    public void stop() {
        stopPlayback();
        prepared = false;
    }

    private void releaseKernel() {
        if (exoPlayer != null) {
            // Run directly rather than posted, so the player is released before the field is
            // cleared.
            new ExoPlayerTask(this, exoPlayer, 1).run();
            exoPlayer = null;
        }
        if (ijkVideoView != null) ijkVideoView.release();
        ijkPlayer = null;
    }

    public void release() {
        // Set first so late parse replies and updateSession drop out while the rest is torn down.
        released = true;
        stopPlayback();
        releaseKernel();
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
            // The server reference is cleared only if it still points at this controller.
            if (app.server.AppServer.instance.player == this) app.server.AppServer.instance.player = null;
        }
    }

    private void resetFrameStats() {
        // Held under frameLock because the frame timing listener updates these same fields.
        synchronized (frameLock) {
            frameIntervals.clear();
            firstFrameTime = 0;
            lastFrameTime = 0;
            lastFramePts = -9223372036854775807L;
            frameCount = 0;
            ptsFps = 0;
        }
    }

    private static Map<String, String> toMap(JsonElement element) {
        return element != null && element.isJsonObject() ? HeaderParser.toMap(element.getAsJsonObject()) : new HashMap<>();
    }

    /** Whether the kernel holds a prepared stream (then a shift restarts it rather than seeking). */
    public boolean isServiceConnected() {
        if (isExo()) return exoPlayer != null && exoPlayer.getPlaybackState() != Player.STATE_IDLE;
        // mpv has no state query here, so the prepared flag stands in for it.
        return ijkPlayer != null && prepared;
    }

    /** Whether the player is loading media (ExoPlayer only; the ijk player reports false). */
    public boolean isLoading() {
        return isExo() && exoPlayer != null && exoPlayer.isLoading();
    }
}
