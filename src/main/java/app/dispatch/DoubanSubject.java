package app.dispatch;

import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

/** A DRM session acquired ahead of playback for one format, until it is released. */
public final class DoubanSubject {
    public final MatchCacheEntry manager;
    public final DrmSessionEventListener.EventDispatcher dispatcher;
    public DrmSession session;
    public boolean released;

    public DoubanSubject(MatchCacheEntry manager, DrmSessionEventListener.EventDispatcher dispatcher) {
        this.manager = manager;
        this.dispatcher = dispatcher;
    }
}
