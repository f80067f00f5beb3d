package playlists;

import android.net.Uri;

/** One media playlist's state: its refresher and when it was last asked to reload. */
public final class PlaylistBundle {
    public final PlaylistRefresher refresher;
    public long lastReloadMs;

    public PlaylistBundle(PlaylistRefresher refresher) {
        this.refresher = refresher;
    }

    /** Loads the playlist again; unless forced, not twice in the same millisecond. */
    public static void reload(PlaylistBundle bundle, Uri uri, boolean force) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (!force && now == bundle.lastReloadMs) return;
        bundle.lastReloadMs = now;
        bundle.refresher.load(uri);
    }
}
