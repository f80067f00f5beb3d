package app.dispatch;

import android.os.Looper;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;

import java.util.LinkedHashSet;
import java.util.Set;

/** A DRM session manager's state for sessions acquired ahead of playback, on its looper. */
public final class MatchCacheEntry {
    private final DrmSessionManager delegate;
    /** How many users have prepared the manager; nothing is acquired at 0. */
    public int activeCount;
    public Looper playbackLooper;
    public final Set<DoubanSubject> pendingSubjects = new LinkedHashSet<>();

    public MatchCacheEntry(DrmSessionManager delegate) {
        this.delegate = delegate;
    }

    /** Acquires a session for the format; the looper must be the one the manager was set up on. */
    public DrmSession acquire(Looper looper, DrmSessionEventListener.EventDispatcher dispatcher, Format format, boolean retry) {
        if (looper != playbackLooper) {
            throw new IllegalStateException("DRM session acquired on another looper");
        }
        return delegate.acquireSession(dispatcher, format);
    }
}
