/*
 * Connects an mpv render surface to its owning IjkVideoView and forwards what mpv reports to it.
 * Property changes, events, native subtitle bitmaps and selected log lines are each wrapped in a
 * task passed to owner.postPlaybackCallback instead of being handled on the calling thread. A load
 * requested before the surface exists is stored with queueFile and replayed once surfaceCreated
 * runs. logGeneration and hardwareFailureQueued, guarded by this object's lock, let resetLogState
 * discard hardware-failure reports made before it.
 */
package tv.danmaku.ijk.media.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import is.xyz.mpv.BaseMPVView;
import is.xyz.mpv.MPV;
import is.xyz.mpv.MPVNode;

final class MpvSurface extends BaseMPVView implements MPV.EventObserver, MPV.LogObserver {
    private static final String TAG = "MpvVideoView";
    private static final String SLOW_PLAYBACK_WARNING = "Audio/Video desynchronisation detected!";
    private final IjkVideoView owner;
    private boolean nativeSubtitleSink;
    private boolean hardwareFailureQueued;
    private int logGeneration;
    private boolean surfaceReady;
    private String queuedFile;
    private long queuedPosition;

    public MpvSurface(Context context, IjkVideoView owner) {
        super(context, null);
        this.owner = owner;
    }

    public boolean isSurfaceReady() { return surfaceReady; }
    public void clearQueuedFile() { queuedFile = null; queuedPosition = 0; }
    /**
     * Option setup and post-init are delegated to the owner. The native subtitle sink is
     * registered only when the owner uses subtitle bitmaps, and a missing native library only logs
     * a warning and leaves the sink off.
     */
    @Override public void initOptions() { owner.configureMpv(this); }
    @Override public void postInitOptions() {
        owner.onMpvInitialized();
        if (!owner.usesNativeSubtitleBitmap()) return;
        try {
            nativeSubtitleSink = nativeRegisterSubtitleSink(getMpv());
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "Native subtitle bitmap bridge unavailable", e);
        }
    }
    @Override public void surfaceCreated(SurfaceHolder holder) {
        // Computed before surfaceReady is set, because the check requires the surface not to be
        // ready yet; evaluated afterwards it would always be false and the queued load would be
        // lost.
        boolean restore = MpvPlaybackPolicy.shouldRestoreVideoOutputBeforeQueuedLoad(surfaceReady, queuedFile != null);
        super.surfaceCreated(holder);
        surfaceReady = true;
        if (!restore) return;
        // The queued values are copied and cleared before loadFile, so each queued load is
        // replayed once.
        String file = queuedFile;
        long position = queuedPosition;
        clearQueuedFile();
        owner.loadFile(file, position);
    }
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        super.surfaceDestroyed(holder);
    }

    /**
     * Formats follow libmpv numbering, 3 for flag and 1 for string, matching the boolean and
     * string handlers below. sub-text is observed only when no native sink delivers subtitles.
     */
    @Override public void observeProperties() {
        getMpv().observeProperty("paused-for-cache", 3);
        getMpv().observeProperty("pause", 3);
        getMpv().observeProperty("eof-reached", 3);
        if (!nativeSubtitleSink) getMpv().observeProperty("sub-text", 1);
    }
    // Called from native code once the subtitle sink is registered.
    private void onNativeSubtitleBitmap(long pts, int duration, int left, int top, int width, int height, int stride,
                                        int frameWidth, int frameHeight, int xOffset, int yOffset,
                                        byte[] pixels) {
        // The pixel array is handed to the owner's task as received, without a copy here.
        owner.postPlaybackCallback(() -> owner.handleNativeSubtitleBitmap(this, pts, duration, left, top, width, height,
            stride, frameWidth, frameHeight, xOffset, yOffset, pixels));
    }
    private native boolean nativeRegisterSubtitleSink(MPV mpv);
    @Override public void eventProperty(String property) { }
    @Override public void eventProperty(String property, long value) { }
    @Override public void eventProperty(String property, double value) { }
    @Override public void eventProperty(String property, boolean value) {
        owner.postPlaybackCallback(() -> owner.handleBooleanProperty(this, property, value));
    }
    @Override public void eventProperty(String property, String value) {
        owner.postPlaybackCallback(() -> owner.handleStringProperty(this, property, value));
    }
    @Override public void eventProperty(String property, MPVNode value) { }
    @Override public void event(int eventId, MPVNode data) {
        owner.postPlaybackCallback(() -> owner.handleEvent(this, eventId, data));
    }
    /**
     * mpv levels 20 and below are error or fatal, and 30 is warning, which gates what is forwarded
     * and what reaches the Android log.
     */
    @Override public synchronized void logMessage(String prefix, int level, String text) {
        if (TextUtils.isEmpty(text)) return;
        if (IjkVideoView.isJsonMediaResponseLog(prefix, text)) {
            owner.postPlaybackCallback(() -> owner.handleJsonMediaResponse(this));
        }
        if (text.contains(SLOW_PLAYBACK_WARNING)) {
            owner.postPlaybackCallback(() -> owner.handleSlowPlayback(this));
        }
        // Only one hardware-failure task is posted until resetLogState clears the flag. The
        // captured generation lets that task drop itself when a reset happened in between.
        if (!hardwareFailureQueued && level <= 20
            && IjkVideoView.isHardwareDecodeFailureLog(prefix, text)) {
            hardwareFailureQueued = true;
            int generation = logGeneration;
            owner.postPlaybackCallback(() -> {
                // Drop failures reported before the last resetLogState().
                synchronized (this) {
                    if (generation != logGeneration) return;
                }
                owner.handleHardwareDecodeFailure(this);
            });
        }
        if (level <= 30 && IjkVideoView.isAudioOutputFailureLog(text)) {
            owner.postPlaybackCallback(() -> owner.handleAudioOutputFailure(this));
        }
        if (level <= 20) Log.e(TAG, "mpv[" + prefix + "] " + text.trim());
        else if (level <= 30) Log.w(TAG, "mpv[" + prefix + "] " + text.trim());
    }
    /**
     * Bumping the generation invalidates hardware-failure tasks already posted, and clearing the
     * flag allows the next failure to be reported.
     */
    public synchronized void resetLogState() {
        logGeneration++;
        hardwareFailureQueued = false;
    }
    /**
     * Holds the most recent request only; a later call overwrites an earlier one before the
     * surface appears.
     */
    public void queueFile(String file, long position) {
        queuedFile = file;
        queuedPosition = position;
    }
}
