package tv.danmaku.ijk.media.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import is.xyz.mpv.BaseMPVView;
import is.xyz.mpv.MPVNode;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.MpvMediaPlayer;

/**
 * The mpv/ijk player view of the video screen: the surface the mpv player draws on, the player
 * itself (createPlayer, stop, release, cache and seek state) and the artwork shown while audio
 * plays (setDefaultArtwork). An mpv view (MpvSurface) reports its engine's events back here.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "IjkVideoView";
    private ImageView artwork;
    private SurfaceView surfaceView;
    private MpvMediaPlayer player;
    private boolean seekPending;
    /** The mpv options this view last set, shown by the /mpvconf page. */
    private static final Map<String, String> ACTIVE_OPTIONS = new LinkedHashMap<>();

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultArtwork(Drawable drawable) {
        if (artwork == null) {
            artwork = new ImageView(getContext());
            artwork.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(artwork, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        artwork.setImageDrawable(drawable);
    }

    /** A new mpv player drawing on this view's surface; any earlier one is released. */
    public MpvMediaPlayer createPlayer() {
        release();
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(this);
            addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        player = new MpvMediaPlayer();
        Surface surface = surfaceView.getHolder().getSurface();
        // Before the surface is created there is none yet; surfaceCreated hands it over then.
        if (surface != null && surface.isValid()) player.setSurface(surface);
        return player;
    }

    public MpvMediaPlayer getPlayer() {
        return player;
    }

    public void seekTo(long positionMs) {
        if (player == null) return;
        seekPending = true;
        player.seekTo(positionMs);
    }

    /** Called when the player reports the seek done (buffering ended after it). */
    public void onSeekComplete() {
        seekPending = false;
    }

    public boolean isSeekPending() {
        return seekPending;
    }

    public long getCachedBytes() {
        return player == null ? 0 : player.getCachedBytes();
    }

    public void stop() {
        seekPending = false;
        if (player != null) player.stop();
    }

    public void release() {
        seekPending = false;
        if (player == null) return;
        player.release();
        player = null;
    }

    /**
     * Subtitle size and lift for mpv: textSize is the fraction of the view height (0 keeps mpv's
     * size), bottomPadding the fraction of the height kept under the text.
     */
    public void setSubtitleStyle(float textSize, float bottomPadding) {
        if (player == null) return;
        if (textSize > 0) player.setProperty("sub-scale", String.valueOf(textSize / 0.0533f));
        if (bottomPadding > 0) player.setProperty("sub-pos", String.valueOf(Math.round(100 - bottomPadding * 100)));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (player != null) player.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setSurface(null);
    }

    public static Map<String, String> activeOptions() {
        synchronized (ACTIVE_OPTIONS) {
            return new LinkedHashMap<>(ACTIVE_OPTIONS);
        }
    }

    /** The cache options (with the saved settings) go to an mpv view's engine before it starts. */
    void configureMpv(BaseMPVView view) {
        Map<String, String> options = MpvPlaybackPolicy.cacheOptions(new LinkedHashMap<>(), 5, 30, false);
        synchronized (ACTIVE_OPTIONS) {
            ACTIVE_OPTIONS.clear();
            ACTIVE_OPTIONS.putAll(options);
        }
        for (Map.Entry<String, String> option : options.entrySet()) {
            view.getMpv().setOptionString(option.getKey(), option.getValue());
        }
    }

    void onMpvInitialized() {
        Log.i(TAG, "mpv initialized");
    }

    /** Subtitles come as text (sub-text); no native bitmap bridge here. */
    boolean usesNativeSubtitleBitmap() {
        return false;
    }

    void loadFile(String file, long positionMs) {
        if (file == null) return;
        MpvSurface surface = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MpvSurface) surface = (MpvSurface) getChildAt(i);
        }
        if (surface == null) return;
        if (!surface.isSurfaceReady()) {
            surface.queueFile(file, positionMs);
            return;
        }
        surface.getMpv().command("loadfile", file, "replace", MpvPlaybackPolicy.mediaLoadOptionsArgument(positionMs));
    }

    void postPlaybackCallback(Runnable callback) {
        post(callback);
    }

    void handleEvent(BaseMPVView view, int eventId, MPVNode data) {
        // 21 playback-restart: a seek is done
        if (eventId == 21) seekPending = false;
    }

    void handleBooleanProperty(BaseMPVView view, String property, boolean value) {
        if ("eof-reached".equals(property) && value) Log.i(TAG, "mpv reached the end");
    }

    void handleStringProperty(BaseMPVView view, String property, String value) {
        if ("sub-text".equals(property)) setContentDescription(value);
    }

    void handleNativeSubtitleBitmap(BaseMPVView view, long pts, int duration, int left, int top, int width, int height,
            int stride, int frameWidth, int frameHeight, int xOffset, int yOffset, byte[] pixels) {
        setContentDescription(null);
    }

    void handleJsonMediaResponse(BaseMPVView view) {
        // A JSON answer where media was expected: the file will not play.
        Log.w(TAG, "mpv got a JSON answer instead of media");
    }

    void handleSlowPlayback(BaseMPVView view) {
        view.getMpv().setPropertyString("framedrop", "vo");
    }

    void handleHardwareDecodeFailure(BaseMPVView view) {
        view.getMpv().setPropertyString("hwdec", "no");
    }

    void handleAudioOutputFailure(BaseMPVView view) {
        view.getMpv().setPropertyString("ao", "null");
    }

    static boolean isJsonMediaResponseLog(String prefix, String text) {
        return text.contains("application/json") && ("ffmpeg".equals(prefix) || "demux".equals(prefix) || "stream".equals(prefix));
    }

    static boolean isHardwareDecodeFailureLog(String prefix, String text) {
        return ("vd".equals(prefix) || "ffmpeg/video".equals(prefix)) && (text.contains("hwdec") || text.contains("mediacodec"));
    }

    static boolean isAudioOutputFailureLog(String text) {
        return text.contains("Could not open/initialize audio device") || text.contains("Failed to initialize audio driver");
    }
}
