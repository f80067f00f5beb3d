/*
 * Adapts the mpv engine to the ijk media player interface. setDataSource turns a URI into a path,
 * URL or fd string that mpv can open. prepareAsync creates and configures one native engine under
 * a static lock, subscribes to properties and issues loadfile. Engine events and observed-property
 * callbacks update cached fields such as position, duration, size, buffering, pause and
 * completion, which the getters read back. Listener notifications are always routed through the
 * main thread. Only one instance holds the engine at a time: preparing another player tears down
 * the previous holder's engine, and on 32-bit ARMv7 a surface rebind is retried when no video size
 * appears after load.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import is.xyz.mpv.MPV;
import is.xyz.mpv.MPVNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.MpvTrackInfo;

public class MpvMediaPlayer extends AbstractMediaPlayer implements MPV.EventObserver, MPV.LogObserver {
    private static final String TAG = "MpvMediaPlayer";

    /**
     * Shared by every instance; guards the static owner and engine create, destroy, surface attach
     * and surface detach.
     */
    private static final Object ENGINE_LOCK = new Object();
    /**
     * Copied into the app's files dir before every prepare; configureMpv points tls-ca-file,
     * sub-fonts-dir and sub-font at these copies.
     */
    private static final String[] REQUIRED_ASSETS = new String[] {
            "cacert.pem",
            "subfont.ttf",
    };
    /**
     * Delay after file-loaded before logVideoOutputState runs; that check only logs and changes
     * nothing.
     */
    private static final long VIDEO_OUTPUT_CHECK_DELAY_MS = 1500L;
    /**
     * Delay before each surface rebind attempt in recoverVideoOutputIfNeeded.
     */
    private static final long VIDEO_OUTPUT_RECOVERY_DELAY_MS = 600L;
    /**
     * Cap on rebinds; the counter returns to zero only through clearVideoOutputRecovery, i.e. once
     * a size is known or state is cleared.
     */
    private static final int MAX_VIDEO_OUTPUT_RECOVERY_ATTEMPTS = 2;
    /**
     * Upper bounds for demuxer-max-bytes; resolveCacheBytes picks 64 MiB for a 32-bit process and
     * 500 MiB otherwise.
     */
    private static final long MAX_CACHE_BYTES_32_BIT = 64L * 1024L * 1024L;
    private static final long MAX_CACHE_BYTES = 500L * 1024L * 1024L;

    /**
     * Instance whose engine is currently live; read and written only under ENGINE_LOCK.
     */
    private static MpvMediaPlayer owner;

    /**
     * One wrapper for the object's lifetime: nativeCreate runs on each prepare and nativeDestroy
     * on release or takeover.
     */
    private final MPV mpv = new MPV();

    private Context appContext;
    private String dataSource;
    private Uri uri;
    /**
     * Kept as a private copy so later changes by the caller don't reach the engine.
     */
    private Map<String, String> headers = new HashMap<>();
    private List<String> subtitleUrls = new ArrayList<>();
    /**
     * Replaced rather than mutated when tracks change; getTrackInfo hands out a copy and
     * selectTrack indexes into it by list position.
     */
    private List<ITrackInfo> trackInfos = new ArrayList<>();

    private Surface surface;

    private boolean looping;
    /**
     * Starts true; prepareAsync sets it false because loadfile starts playback at once, and the
     * pause property callback keeps it in step afterwards.
     */
    private boolean paused = true;
    private boolean buffering;
    /**
     * Set only by the file-loaded event and cleared on release, so isPlaying stays false until the
     * file is open.
     */
    private boolean prepared;
    /**
     * Ensures one completion callback per end of file; start-file, stop and prepareAsync reset it.
     */
    private boolean completionSent;
    /**
     * True from nativeInit until releaseMpvLocked or clearState; most calls that touch the engine
     * check it first.
     */
    private boolean initialized;

    private int surfaceWidth;
    private int surfaceHeight;
    private int videoWidth;
    private int videoHeight;
    private int audioSessionId;

    private long durationMs;
    private long currentPositionMs;
    private long bufferedPositionMs;

    private int detachedFd = -1;
    /**
     * Read only inside configureMpv and resolveCacheBytes, so a change takes effect at the next
     * prepare.
     */
    private int bufferSeconds = 8;
    private int videoOutputRecoveryAttempts;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable videoOutputCheck = new Runnable() {
        @Override
        public void run() {
            logVideoOutputState();
        }
    };
    private final Runnable videoOutputRecovery = new Runnable() {
        @Override
        public void run() {
            recoverVideoOutputIfNeeded();
        }
    };

    /**
     * Resolves the URI immediately, so a content URI may open a descriptor here; a null URI or an
     * empty result throws IOException before any engine work.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        this.appContext = context.getApplicationContext();
        this.uri = uri;
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
        this.dataSource = resolveUri(this.appContext, uri);

        if (TextUtils.isEmpty(this.dataSource)) {
            throw new IOException("Unsupported data source: " + uri);
        }
    }

    @Override
    public void setDataSource(String path) {
        // The engine and its asset copies need a context; this form takes the application's.
        if (this.appContext == null) this.appContext = com.github.tvbox.osc.App.instance;
        // Unlike the URI form, this stores the path verbatim with no validation; an empty path
        // only fails later in prepareAsync.
        this.dataSource = path;
        this.uri = Uri.parse(path);
    }

    /**
     * Order matters: options go in between nativeCreate and nativeInit, and subscriptions,
     * surface, headers and looping are all set before loadfile so the first request uses them.
     * Preparation is signalled later by the file-loaded event, not by this method.
     */
    @Override
    public void prepareAsync() {
        if (appContext == null || TextUtils.isEmpty(dataSource)) {
            throw new IllegalStateException("Data source not set.");
        }

        synchronized (ENGINE_LOCK) {
            // Another instance's engine is torn down with clearOwnerReference false, which
            // destroys it even though owner is not this; owner is reassigned on the next line.
            if (owner != null && owner != this) {
                owner.releaseMpvLocked(false);
            }
            owner = this;

            // Repeated on each prepare; copyAsset skips files whose size already matches.
            copyRequiredAssets(appContext);
            Log.i(TAG, "Prepare source=" + dataSource
                    + ", bufferSeconds=" + bufferSeconds
                    + ", headers=" + headers.keySet()
                    + ", subtitles=" + subtitleUrls.size());

            mpv.nativeCreate(appContext);
            configureMpv();
            mpv.nativeInit();
            initialized = true;

            // Both registrations are undone in releaseMpvLocked.
            mpv.a.add(this);
            mpv.b.add(this);
            observeProperties();
            // No-op while the surface is null or invalid; setSurface later attaches it while the
            // engine runs.
            attachSurfaceLocked();

            applyRequestHeaders();
            applyLooping();

            completionSent = false;
            // Playback state assumed at loadfile: not paused and buffering until file-loaded sends
            // BUFFERING_END.
            paused = false;
            buffering = true;
            mpv.command("loadfile", dataSource);
            notifyInfoOnMainThread(MEDIA_INFO_BUFFERING_START, 0);
        }
    }

    @Override
    public void start() {
        // The local flag changes even before prepare, but the engine is told only once it exists.
        paused = false;
        if (initialized) {
            mpv.setPropertyBoolean("pause", false);
        }
    }

    @Override
    public void stop() {
        // Unloads the media but keeps the engine initialized; cached positions go to zero while
        // duration and size are kept.
        if (initialized) {
            mpv.command("stop");
        }
        paused = true;
        completionSent = false;
        currentPositionMs = 0L;
        bufferedPositionMs = 0L;
    }

    @Override
    public void pause() {
        paused = true;
        if (initialized) {
            mpv.setPropertyBoolean("pause", true);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        // no-op
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // no-op
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isPlaying() {
        // All four must hold, so playback that reached end of file reports false although the
        // engine is not paused.
        return initialized && prepared && !paused && !completionSent;
    }

    @Override
    public void seekTo(long positionMs) {
        if (!initialized) {
            return;
        }
        Log.d(TAG, "Seek to " + positionMs + "ms");
        // Milliseconds become seconds with three decimals under Locale.US so the separator is a
        // dot, e.g. 90500 becomes "90.500"; "exact" asks for a precise rather than keyframe seek.
        mpv.command("seek", String.format(Locale.US, "%.3f", positionMs / 1000.0), "absolute", "exact");
    }

    @Override
    public long getCurrentPosition() {
        return currentPositionMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void release() {
        // Listeners are reset before teardown. If another instance took over the engine,
        // releaseMpvLocked only resets flags because that engine was already destroyed.
        resetListeners();
        synchronized (ENGINE_LOCK) {
            releaseMpvLocked(true);
        }
        clearState();
    }

    @Override
    public void reset() {
        // Same teardown as release but listeners stay; source, headers and subtitles are dropped,
        // so setDataSource is needed before the next prepare.
        synchronized (ENGINE_LOCK) {
            releaseMpvLocked(true);
        }
        clearState();
        headers.clear();
        subtitleUrls.clear();
        dataSource = null;
        uri = null;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (initialized) {
            applyLooping();
        }
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (!initialized) {
            return;
        }
        // The average of the two channels is scaled to mpv's 0–100 range: (l + r) * 50 equals
        // their mean times 100, e.g. 1.0 and 0.5 give 75, then the result is clamped.
        double average = Math.max(0d, Math.min(100d, (leftVolume + rightVolume) * 50d));
        mpv.setPropertyDouble("volume", average);
    }

    @Override
    public int getAudioSessionId() {
        return audioSessionId;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // no-op
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        // no-op
    }

    @Override
    public int getVideoSarNum() {
        // Always 1:1, matching the size callbacks, because refreshVideoSize prefers display
        // dimensions that already include the aspect ratio.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        // no-op
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void setOption(int category, String name, String value) {
        // no-op
    }

    @Override
    public void setOption(int category, String name, long value) {
        // no-op
    }

    @Override
    public float getSpeed() {
        // Falls back to 1 when the engine isn't running or the property read returns null.
        Double speed = initialized ? mpv.getPropertyDouble("speed") : null;
        return speed == null ? 1f : speed.floatValue();
    }

    @Override
    public void setSpeed(float speed) {
        if (initialized) {
            mpv.setPropertyDouble("speed", speed);
        }
    }

    @Override
    public List<ITrackInfo> getTrackInfo() {
        return new ArrayList<>(trackInfos);
    }

    @Override
    public void selectTrack(int track) {
        // The argument is a position in trackInfos, not an mpv track id; out-of-range positions
        // and non-mpv entries are ignored.
        if (track < 0 || track >= trackInfos.size()) {
            return;
        }

        ITrackInfo trackInfo = trackInfos.get(track);
        if (!(trackInfo instanceof MpvTrackInfo)) {
            return;
        }

        MpvTrackInfo mpvTrackInfo = (MpvTrackInfo) trackInfo;
        String property = getTrackProperty(trackInfo.getTrackType());
        if (property == null) {
            return;
        }

        Log.i(TAG, "Select track type=" + trackInfo.getTrackType() + ", id=" + mpvTrackInfo.getId());
        // Writes the track's mpv id to aid, vid or sid, then rereads the track list so selection
        // flags follow.
        mpv.setPropertyString(property, String.valueOf(mpvTrackInfo.getId()));
        refreshTrackInfo();
    }

    @Override
    public void deselectTrack(int track) {
        if (track < 0 || track >= trackInfos.size()) {
            return;
        }

        ITrackInfo trackInfo = trackInfos.get(track);
        // Only the type is needed here, so any ITrackInfo works; writing "no" turns off that whole
        // track type.
        String property = getTrackProperty(trackInfo.getTrackType());
        if (property == null) {
            return;
        }

        Log.i(TAG, "Deselect track type=" + trackInfo.getTrackType());
        mpv.setPropertyString(property, "no");
        refreshTrackInfo();
    }

    @Override
    public int getSelectedTrack(int trackType) {
        // Returns the list position of the first selected track of that type, or -1 when none is
        // selected.
        for (int i = 0; i < trackInfos.size(); i++) {
            ITrackInfo info = trackInfos.get(i);
            if (info.getTrackType() == trackType && info instanceof MpvTrackInfo && ((MpvTrackInfo) info).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        setSurfaceInternal(surfaceHolder == null ? null : surfaceHolder.getSurface());
    }

    @Override
    public void setSurface(Surface surface) {
        setSurfaceInternal(surface);
    }

    @Override
    public boolean getCurrentFrame(Bitmap bitmap) {
        return false;
    }

    public void setBufferSeconds(int seconds) {
        // Values below 1 become 1, which keeps the cache and readahead sizes positive.
        this.bufferSeconds = Math.max(1, seconds);
    }

    public void setSubtitleUrls(List<String> urls) {
        this.subtitleUrls = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
    }

    /**
     * The URL is remembered for injectSubtitles at the next file-loaded. When the engine runs it
     * is also added now, even if it was already in the list.
     */
    public void addSubtitleUrl(String url, boolean select) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!subtitleUrls.contains(url)) {
            subtitleUrls.add(url);
        }
        if (!initialized) {
            return;
        }

        Log.i(TAG, "Add subtitle: " + url + ", select=" + select);
        // "select" makes the new track current; "auto" adds it without selecting it.
        mpv.command("sub-add", url, select ? "select" : "auto");
        refreshTrackInfo();
    }

    public long getCachedBytes() {
        // Takes the largest of four cache-state readings, each counted as 0 when unavailable,
        // since readLongProperty maps a null read to 0.
        return Math.max(
                Math.max(
                        readLongProperty("demuxer-cache-state/fw-bytes"),
                        readLongProperty("demuxer-cache-state/file-cache-bytes")
                ),
                Math.max(
                        readLongProperty("demuxer-cache-state/cache-used"),
                        readLongProperty("demuxer-cache-state/bytes")
                )
        );
    }

    /** Sets an mpv property while the engine runs (subtitle style and the like). */
    public void setProperty(String name, String value) {
        if (initialized) {
            mpv.setPropertyString(name, value);
        }
    }

    public void setSurfaceSize(int width, int height) {
        // Stored so attachSurfaceLocked can apply it later; sent now only while running and when
        // both sides are positive, e.g. 1920 and 1080 give "1920x1080".
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (initialized && width > 0 && height > 0) {
            mpv.setPropertyString("android-surface-size", width + "x" + height);
        }
    }

    /**
     * Callers may be on any thread; listener notifications go through runOnMainThread.
     */
    public void event(int eventId, MPVNode node) {
        // mpv event ids: 6 = start-file, 8 = file-loaded, 17 = video-reconfig, 21 = playback-restart
        if (eventId == 6) {
            completionSent = false;
            buffering = true;
            Log.i(TAG, "Start file.");
            notifyInfoOnMainThread(MEDIA_INFO_BUFFERING_START, 0);
            return;
        }

        if (eventId == 8) {
            // Size and tracks are refreshed and subtitles injected before onPrepared is posted, so
            // listeners see width, height and tracks at that point.
            prepared = true;
            paused = false;
            refreshVideoSize();
            refreshTrackInfo();
            injectSubtitles();
            // BUFFERING_END is sent only if a matching start was sent by prepareAsync or
            // start-file.
            if (buffering) {
                notifyInfoOnMainThread(MEDIA_INFO_BUFFERING_END, 0);
            }
            buffering = false;
            Log.i(TAG, "File loaded, size=" + videoWidth + "x" + videoHeight
                    + ", durationMs=" + durationMs + ", tracks=" + describeTracks(trackInfos));
            // The log check always runs; the recovery rebind is scheduled only on ARMv7 when no
            // size is known yet.
            scheduleVideoOutputCheck();
            scheduleVideoOutputRecoveryIfNeeded("file-loaded");
            notifyPreparedOnMainThread();
            return;
        }

        if (eventId == 17 || eventId == 21) {
            refreshVideoSize();
            // A known size resets the rebind counter and cancels any pending rebind.
            clearVideoOutputRecoveryIfReady();
        }
    }

    public void eventProperty(String property) {
        if ("track-list".equals(property)) {
            refreshTrackInfo();
        }
    }

    public void eventProperty(String property, boolean value) {
        if ("pause".equals(property)) {
            // Keeps the local flag in step with pauses made inside the engine, not just through
            // pause() and start().
            paused = value;
            return;
        }

        if ("paused-for-cache".equals(property)) {
            // Only transitions send notifications, so repeated reports of the same value produce
            // no duplicate BUFFERING events.
            if (value && !buffering) {
                buffering = true;
                Log.d(TAG, "Buffering start.");
                notifyInfoOnMainThread(MEDIA_INFO_BUFFERING_START, 0);
            } else if (!value && buffering) {
                buffering = false;
                Log.d(TAG, "Buffering end.");
                notifyInfoOnMainThread(MEDIA_INFO_BUFFERING_END, 0);
            }
            return;
        }

        // With keep-open set, the file stays loaded at the end and eof-reached turns true;
        // completionSent makes the callback fire once.
        if ("eof-reached".equals(property) && value && !completionSent) {
            completionSent = true;
            Log.i(TAG, "Playback completed.");
            notifyCompletionOnMainThread();
        }
    }

    public void eventProperty(String property, long value) {
        if ("video-params/dw".equals(property)
                || "video-params/dh".equals(property)
                || "video-params/w".equals(property)
                || "video-params/h".equals(property)) {
            refreshVideoSize();
        }
    }

    public void eventProperty(String property, double value) {
        if ("duration".equals(property)) {
            // Seconds become milliseconds rounded, with negatives clamped to 0, e.g. 12.3456
            // becomes 12346.
            durationMs = Math.max(0L, Math.round(value * 1000d));
            return;
        }

        if ("time-pos".equals(property)) {
            currentPositionMs = Math.max(0L, Math.round(value * 1000d));
            // Each position update also sends a buffering update, so listeners see progress even
            // without cache reports.
            notifyBufferedPosition();
            return;
        }

        if ("demuxer-cache-time".equals(property)) {
            // Never reported below the play position, e.g. 41.2 s cached with position 45000 ms
            // gives 45000.
            bufferedPositionMs = Math.max(currentPositionMs, Math.round(value * 1000d));
            notifyBufferedPosition();
        }
    }

    public void eventProperty(String property, String value) {
        // no-op
    }

    public void eventProperty(String property, MPVNode node) {
        if ("track-list".equals(property)) {
            rebuildTrackInfo(node);
        }
    }

    public void logMessage(String prefix, int level, String text) {
        // Messages at levels up to 30 go out as warnings; up to 40 only those containing "error"
        // are logged, and the rest are dropped.
        if (level <= 30) {
            Log.w(TAG, prefix + ": " + text);
            return;
        }
        if (level <= 40 && text != null && text.contains("error")) {
            Log.i(TAG, prefix + ": " + text);
        }
    }

    /**
     * Must run after nativeCreate and before nativeInit. Readahead is max(30, 4 × bufferSeconds),
     * e.g. 8 gives 32 and 5 gives 30.
     */
    private void configureMpv() {
        String configDir = appContext.getFilesDir().getAbsolutePath();
        String cacheDir = appContext.getCacheDir().getAbsolutePath();
        long cacheBytes = resolveCacheBytes();
        String videoOutputOption = getVideoOutputOption();
        int readaheadSecs = Math.max(30, bufferSeconds * 4);

        mpv.setOptionString("config", "yes");
        // The config dir is the files dir, where copyRequiredAssets places cacert.pem and the
        // subtitle font.
        mpv.setOptionString("config-dir", configDir);
        mpv.setOptionString("gpu-shader-cache-dir", cacheDir);
        mpv.setOptionString("icc-cache-dir", cacheDir);

        mpv.setOptionString("profile", "fast");
        mpv.setOptionString("vo", videoOutputOption);
        mpv.setOptionString("gpu-context", "android");
        mpv.setOptionString("opengl-es", "yes");
        // Hardware decoding is off, so decoding is done in software.
        mpv.setOptionString("hwdec", "no");

        mpv.setOptionString("cache", "yes");
        mpv.setOptionString("cache-pause", "yes");
        // The cache stays in memory only, and with no back buffer data already played is not kept
        // for backward seeks.
        mpv.setOptionString("cache-on-disk", "no");
        mpv.setOptionString("demuxer-max-bytes", String.valueOf(cacheBytes));
        mpv.setOptionString("demuxer-max-back-bytes", "0");
        mpv.setOptionString("demuxer-donate-buffer", "no");
        mpv.setOptionString("demuxer-readahead-secs", String.valueOf(readaheadSecs));

        mpv.setOptionString("keepaspect", "yes");
        mpv.setOptionString("keepaspect-window", "no");
        mpv.setOptionString("vd-lavc-dr", "no");
        mpv.setOptionString("tls-verify", "yes");
        mpv.setOptionString("tls-ca-file", configDir + "/cacert.pem");
        mpv.setOptionString("sub-fonts-dir", configDir);
        mpv.setOptionString("sub-font", "subfont.ttf");

        mpv.setOptionString("audio-display", "no");
        // keep-open leaves the file loaded at the end, which is what lets eof-reached drive
        // completion; idle once sets how the engine idles after playback.
        mpv.setOptionString("keep-open", "yes");
        mpv.setOptionString("force-window", "no");
        mpv.setOptionString("idle", "once");

        // Same check resolveCacheBytes uses for the lower cap.
        if (is32BitProcess()) {
            // Limit decoder threads and allow frame dropping in 32-bit processes.
            mpv.setOptionString("vd-lavc-threads", "2");
            mpv.setOptionString("framedrop", "vo");
        }

        Log.i(TAG, "Configured mpv: vo=" + videoOutputOption
                + ", hwdec=no"
                + ", cacheBytes=" + cacheBytes
                + ", readahead=" + readaheadSecs
                + ", armv7=" + isArmV7Process());
    }

    /**
     * Each format matches an eventProperty overload: flags reach the boolean one, int64 the long
     * one, double the double one and node the MPVNode one.
     */
    private void observeProperties() {
        // mpv formats: 3 = flag, 4 = int64, 5 = double, 6 = node
        mpv.observeProperty("pause", 3);
        mpv.observeProperty("paused-for-cache", 3);
        mpv.observeProperty("duration", 5);
        mpv.observeProperty("time-pos", 5);
        mpv.observeProperty("demuxer-cache-time", 5);
        mpv.observeProperty("eof-reached", 3);
        mpv.observeProperty("track-list", 6);
        mpv.observeProperty("video-params/dw", 4);
        mpv.observeProperty("video-params/dh", 4);
        mpv.observeProperty("video-params/w", 4);
        mpv.observeProperty("video-params/h", 4);
    }

    private void applyLooping() {
        // "inf" repeats the current file without end; "no" plays it once.
        mpv.setPropertyString("loop-file", looping ? "inf" : "no");
    }

    /**
     * User-Agent, matched case-insensitively, goes to its own property. The other headers become
     * "Key: value" items joined by commas, with entries whose key or value is null skipped, e.g.
     * Referer "a,b" becomes "Referer: a\,b".
     */
    private void applyRequestHeaders() {
        if (headers.isEmpty()) {
            return;
        }

        List<String> headerFields = new ArrayList<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if ("user-agent".equalsIgnoreCase(entry.getKey())) {
                mpv.setPropertyString("user-agent", entry.getValue());
                continue;
            }
            headerFields.add(entry.getKey() + ": " + escapeHeaderValue(entry.getValue()));
        }

        if (!headerFields.isEmpty()) {
            mpv.setPropertyString("http-header-fields", TextUtils.join(",", headerFields));
        }
    }

    private void injectSubtitles() {
        if (subtitleUrls.isEmpty()) {
            return;
        }

        // Only the entry at index 0 is added with select, so it becomes the active subtitle; later
        // entries use auto, and empty entries are skipped.
        for (int i = 0; i < subtitleUrls.size(); i++) {
            String subtitleUrl = subtitleUrls.get(i);
            if (TextUtils.isEmpty(subtitleUrl)) {
                continue;
            }
            mpv.command("sub-add", subtitleUrl, i == 0 ? "select" : "auto");
        }
        refreshTrackInfo();
    }

    private void rebuildTrackInfo(MPVNode node) {
        trackInfos = new ArrayList<>();
    }

    private void refreshTrackInfo() {
        rebuildTrackInfo(mpv.getPropertyNode("track-list"));
    }

    private void refreshVideoSize() {
        // Display size is preferred because it includes the aspect ratio; coded w/h is the
        // fallback when it is missing or not positive, and a null read keeps the previous value.
        Integer displayWidth = mpv.getPropertyInt("video-params/dw");
        Integer displayHeight = mpv.getPropertyInt("video-params/dh");
        if (displayWidth == null || displayWidth <= 0) {
            displayWidth = mpv.getPropertyInt("video-params/w");
        }
        if (displayHeight == null || displayHeight <= 0) {
            displayHeight = mpv.getPropertyInt("video-params/h");
        }
        if (displayWidth != null) {
            videoWidth = displayWidth;
        }
        if (displayHeight != null) {
            videoHeight = displayHeight;
        }
        maybeNotifyVideoSizeChanged();
    }

    /**
     * Fires on every refresh with a positive size, even when unchanged, always with a 1:1 ratio.
     */
    private void maybeNotifyVideoSizeChanged() {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        notifyVideoSizeChangedOnMainThread(videoWidth, videoHeight, 1, 1);
    }

    private void attachSurfaceLocked() {
        // An invalid or missing surface is skipped silently; a later setSurface call or rebind
        // attaches it.
        if (surface == null || !surface.isValid()) {
            return;
        }

        Log.i(TAG, "Attach surface, size=" + surfaceWidth + "x" + surfaceHeight);
        mpv.attachSurface(surface);
        // detachSurfaceLocked sets vo to null, so the real output is restored here after every
        // attach.
        mpv.setPropertyString("vo", getVideoOutputOption());
        mpv.setOptionString("force-window", "yes");
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            mpv.setPropertyString("android-surface-size", surfaceWidth + "x" + surfaceHeight);
        }
    }

    /**
     * The output goes to null before the surface is released so the engine stops rendering into it
     * first; failures are ignored so teardown continues.
     */
    private void detachSurfaceLocked() {
        if (!initialized) {
            return;
        }
        try {
            Log.i(TAG, "Detach surface.");
            mpv.setPropertyString("vo", "null");
            mpv.setPropertyString("force-window", "no");
            mpv.detachSurface();
        } catch (Throwable ignore) {
        }
    }

    private void setSurfaceInternal(Surface newSurface) {
        synchronized (ENGINE_LOCK) {
            // The surface is stored even before prepare so prepareAsync can attach it. While
            // running, the old surface is always detached first so the engine never holds two.
            this.surface = newSurface;
            if (initialized) {
                detachSurfaceLocked();
                attachSurfaceLocked();
            }
        }
    }

    private void releaseMpvLocked(boolean clearOwnerReference) {
        // Native teardown runs when this instance holds the engine, or when called for a takeover
        // with false. A displaced instance releasing itself with true skips it, since its engine
        // was already destroyed.
        if (owner == this || !clearOwnerReference) {
            try {
                mpv.a.remove(this);
                mpv.b.remove(this);
            } catch (Throwable ignore) {
            }
            if (initialized) {
                detachSurfaceLocked();
                try {
                    Log.i(TAG, "Destroy mpv instance.");
                    mpv.nativeDestroy();
                } catch (Throwable ignore) {
                }
            }
        }
        // Flags are reset in every case so later calls on this instance avoid the engine.
        initialized = false;
        prepared = false;
        if (clearOwnerReference && owner == this) {
            owner = null;
        }
    }

    private void clearState() {
        // Pending main-thread checks and rebinds are cancelled so they don't act on a cleared
        // player.
        mainHandler.removeCallbacks(videoOutputCheck);
        clearVideoOutputRecovery();
        initialized = false;
        prepared = false;
        paused = true;
        completionSent = false;
        buffering = false;
        surfaceWidth = 0;
        surfaceHeight = 0;
        videoWidth = 0;
        videoHeight = 0;
        currentPositionMs = 0L;
        durationMs = 0L;
        bufferedPositionMs = 0L;
        audioSessionId = 0;
        trackInfos = new ArrayList<>();
        closeDetachedFd();
    }

    private void closeDetachedFd() {
        if (detachedFd < 0) {
            return;
        }
        try {
            // adoptFd takes ownership of the raw descriptor so closing it releases the fd;
            // failures are ignored.
            ParcelFileDescriptor.adoptFd(detachedFd).close();
        } catch (IOException ignore) {
        }
        detachedFd = -1;
    }

    private String resolveUri(Context context, Uri targetUri) throws IOException {
        if (targetUri == null) {
            return null;
        }

        String scheme = targetUri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return targetUri.getPath();
        }
        if ("content".equals(scheme)) {
            return openContentFd(context, targetUri);
        }
        if ("data".equals(scheme)) {
            return "data://" + targetUri.getSchemeSpecificPart();
        }
        return targetUri.toString();
    }

    private String openContentFd(Context context, Uri targetUri) throws IOException {
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(targetUri, "r");
        if (pfd == null) {
            throw new IOException("Unable to open content: " + targetUri);
        }

        // detachFd removes the raw descriptor from the wrapper, so closing pfd does not close the
        // fd.
        int fd = pfd.detachFd();
        pfd.close();

        String realPath = findRealPath(fd);
        if (realPath != null) {
            ParcelFileDescriptor.adoptFd(fd).close();
            return realPath;
        }

        detachedFd = fd;
        return "fd://" + fd;
    }

    private String findRealPath(int fd) {
        InputStream is = null;
        try {
            // The /proc/self/fd link is resolved to the file it points at. Results still under
            // /proc or not readable are rejected, and reading one byte confirms the path opens;
            // any exception yields null.
            File procTarget = new File("/proc/self/fd/" + fd);
            String path = procTarget.getCanonicalPath();
            if (path.startsWith("/proc") || !new File(path).canRead()) {
                return null;
            }
            is = new FileInputStream(path);
            is.read();
            return path;
        } catch (Exception ignore) {
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    private void notifyPreparedOnMainThread() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyOnPrepared();
            }
        });
    }

    private void notifyCompletionOnMainThread() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyOnCompletion();
            }
        });
    }

    private void notifyVideoSizeChangedOnMainThread(int width, int height, int sarNum, int sarDen) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
            }
        });
    }

    private void notifyBufferingUpdateOnMainThread(long bufferedMs) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyOnBufferingUpdate(bufferedMs);
            }
        });
    }

    private void notifyBufferedPosition() {
        // Reports whichever of position and cache time is larger.
        notifyBufferingUpdateOnMainThread(Math.max(currentPositionMs, bufferedPositionMs));
    }

    private void notifyInfoOnMainThread(int what, int extra) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyOnInfo(what, extra);
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so notifications from there reach listeners
        // synchronously; otherwise they are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void scheduleVideoOutputCheck() {
        // Removing first keeps a single pending check when files load back to back.
        mainHandler.removeCallbacks(videoOutputCheck);
        mainHandler.postDelayed(videoOutputCheck, VIDEO_OUTPUT_CHECK_DELAY_MS);
    }

    private void scheduleVideoOutputRecoveryIfNeeded(String stage) {
        // Only an ARMv7 process with no known size gets a rebind; after the cap is reached a
        // warning is logged and nothing is scheduled.
        if (!isArmV7Process() || (videoWidth > 0 && videoHeight > 0)) {
            return;
        }
        if (videoOutputRecoveryAttempts >= MAX_VIDEO_OUTPUT_RECOVERY_ATTEMPTS) {
            Log.w(TAG, "Video output recovery exhausted. stage=" + stage
                    + ", vo=" + getVideoOutputOption());
            return;
        }
        mainHandler.removeCallbacks(videoOutputRecovery);
        mainHandler.postDelayed(videoOutputRecovery, VIDEO_OUTPUT_RECOVERY_DELAY_MS);
    }

    private void clearVideoOutputRecovery() {
        videoOutputRecoveryAttempts = 0;
        mainHandler.removeCallbacks(videoOutputRecovery);
    }

    private void clearVideoOutputRecoveryIfReady() {
        if (videoWidth > 0 && videoHeight > 0) {
            clearVideoOutputRecovery();
        }
    }

    private void logVideoOutputState() {
        // Diagnostics only: reads the current output, codec and hwdec state and logs whether a
        // size has appeared.
        if (!initialized || completionSent) {
            return;
        }

        String currentVo = mpv.getPropertyString("current-vo");
        String videoCodec = mpv.getPropertyString("video-codec");
        String hwdecCurrent = mpv.getPropertyString("hwdec-current");
        if (videoWidth <= 0 || videoHeight <= 0) {
            Log.w(TAG, "Video output still unavailable after load. currentVo=" + currentVo
                    + ", videoCodec=" + videoCodec
                    + ", hwdecCurrent=" + hwdecCurrent
                    + ", tracks=" + describeTracks(trackInfos));
            return;
        }

        Log.i(TAG, "Video output ready: " + videoWidth + "x" + videoHeight
                + ", currentVo=" + currentVo
                + ", videoCodec=" + videoCodec
                + ", hwdecCurrent=" + hwdecCurrent);
    }

    private void recoverVideoOutputIfNeeded() {
        // Runs on the main thread but takes the lock because it detaches and attaches the surface.
        // The state is checked again because it may have changed since scheduling.
        synchronized (ENGINE_LOCK) {
            if (!initialized || !isArmV7Process() || completionSent) {
                return;
            }
            if (videoWidth > 0 && videoHeight > 0) {
                return;
            }

            // The counter is incremented before the attempt and the method reschedules itself
            // while the size stays unknown, so there are at most two rebinds per cycle.
            videoOutputRecoveryAttempts++;
            Log.w(TAG, "Attempting surface rebind for missing video output."
                    + " attempt=" + videoOutputRecoveryAttempts
                    + ", vo=" + getVideoOutputOption());
            detachSurfaceLocked();
            attachSurfaceLocked();
            refreshVideoSize();
            clearVideoOutputRecoveryIfReady();
            if (videoWidth <= 0 || videoHeight <= 0) {
                scheduleVideoOutputRecoveryIfNeeded("recovery");
            }
        }
    }

    private long readLongProperty(String name) {
        // The property is read as an int and widened; a null read counts as 0.
        Integer value = mpv.getPropertyInt(name);
        return value == null ? 0L : value.longValue();
    }

    private String getTrackProperty(int trackType) {
        // Maps track types 1, 2 and 3 to the aid, vid and sid properties; any other type returns
        // null, which callers treat as unsupported.
        switch (trackType) {
            case 3:
                return "sid";
            case 1:
                return "aid";
            case 2:
                return "vid";
            default:
                return null;
        }
    }

    private static void copyRequiredAssets(Context context) {
        for (String asset : REQUIRED_ASSETS) {
            copyAsset(context, asset);
        }
    }

    private static void copyAsset(Context appContext, String filename) {
        InputStream is = null;
        OutputStream os = null;
        try {
            File file = new File(appContext.getFilesDir(), filename);
            is = appContext.getAssets().open(filename, AssetManager.ACCESS_STREAMING);
            // The copy is skipped when the existing file's length equals the asset stream's
            // available() count; otherwise the file is overwritten.
            if (file.length() == is.available()) {
                return;
            }
            os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            while (true) {
                int read = is.read(buf);
                if (read == -1) {
                    break;
                }
                os.write(buf, 0, read);
            }
        } catch (Exception e) {
            // Failures are logged rather than thrown, so prepare continues without that file.
            Log.w(TAG, "Failed to copy asset: " + filename, e);
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    private boolean is32BitProcess() {
        try {
            // If the is64Bit call throws, the process is treated as 32-bit.
            return !android.os.Process.is64Bit();
        } catch (Throwable ignore) {
            return true;
        }
    }

    private boolean isArmV7Process() {
        try {
            // A 64-bit process is never ARMv7. If the call throws, the ABI list decides.
            if (android.os.Process.is64Bit()) {
                return false;
            }
        } catch (Throwable ignore) {
        }

        try {
            String[] abis = Build.SUPPORTED_32_BIT_ABIS;
            if (abis == null || abis.length <= 0) {
                abis = Build.SUPPORTED_ABIS;
            }
            // The first 32-bit ABI, or the first ABI of all when that list is empty, must be
            // armeabi-v7a; any exception gives false.
            return abis != null && abis.length > 0 && "armeabi-v7a".equalsIgnoreCase(abis[0]);
        } catch (Throwable ignore) {
            return false;
        }
    }

    private String getVideoOutputOption() {
        // ARMv7 gets the gpu output and every other process gets gpu-next; configureMpv, attach
        // and the logs all use this choice.
        return isArmV7Process() ? "gpu" : "gpu-next";
    }

    private String describeTracks(List<ITrackInfo> tracks) {
        if (tracks == null || tracks.isEmpty()) {
            return "[]";
        }

        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < tracks.size(); i++) {
            ITrackInfo track = tracks.get(i);
            if (i > 0) {
                builder.append(", ");
            }
            // Each entry reads type:language, then #id plus * when selected for mpv tracks, e.g.
            // "[1:eng#2*, 3:null#5]".
            builder.append(track.getTrackType()).append(":").append(track.getLanguage());
            if (track instanceof MpvTrackInfo) {
                MpvTrackInfo mpvTrackInfo = (MpvTrackInfo) track;
                builder.append("#").append(mpvTrackInfo.getId()).append(mpvTrackInfo.isSelected() ? "*" : "");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    private long resolveCacheBytes() {
        // 32 MiB per buffer second with a 32 MiB floor, then capped: 8 s gives 256 MiB on 64-bit
        // and 64 MiB on 32-bit, and 20 s gives 640 MiB capped to 500.
        long desiredBytes = Math.max(32L * 1024L * 1024L, bufferSeconds * 32L * 1024L * 1024L);
        long maxBytes = is32BitProcess() ? MAX_CACHE_BYTES_32_BIT : MAX_CACHE_BYTES;
        return Math.min(maxBytes, desiredBytes);
    }

    private String escapeHeaderValue(String value) {
        // Backslashes are doubled first so the escapes added for commas aren't doubled again;
        // commas are escaped so they don't split http-header-fields, and CR/LF are removed so the
        // value stays on one header line.
        return value.replace("\\", "\\\\")
                .replace(",", "\\,")
                .replace("\r", "")
                .replace("\n", "");
    }

    /**
     * Close failures are ignored so cleanup in finally blocks never throws.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignore) {
        }
    }

    private static void closeQuietly(OutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignore) {
        }
    }
}
