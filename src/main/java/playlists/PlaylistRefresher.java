package playlists;

import android.net.Uri;

import stream.PlaylistTracker;

/** Reloads one media playlist when its refresh is due. */
public final class PlaylistRefresher {

    /** Starts the load of a playlist. */
    public interface Loader {
        void load(Uri uri);
    }

    public final PlaylistTracker.Playlists tracker;
    public final Uri url;
    public final Loader loader;
    /** Load even when this playlist is no longer the primary one. */
    public boolean alwaysLoad;
    public boolean refreshScheduled;

    public PlaylistRefresher(PlaylistTracker.Playlists tracker, Uri url, Loader loader) {
        this.tracker = tracker;
        this.url = url;
        this.loader = loader;
    }

    public void load(Uri uri) {
        loader.load(uri);
    }
}
