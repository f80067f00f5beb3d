package stream;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import playlists.PlaylistBundle;

/** Listens to the playlists of one stream; owner holds them by URI and the primary one. */
public final class PlaylistTracker {

    /** The media playlists of a stream, by URI, and the one played now. */
    public static final class Playlists {
        public final Map<Uri, PlaylistBundle> bundles = new HashMap<>();
        public Uri primaryUrl;
    }

    public final Playlists owner;

    public PlaylistTracker(Playlists owner) {
        this.owner = owner;
    }
}
