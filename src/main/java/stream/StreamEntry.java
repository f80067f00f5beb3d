package stream;

import android.net.Uri;

/** A media playlist to load. */
public final class StreamEntry {
    public final Uri url;

    public StreamEntry(Uri url) {
        this.url = url;
    }
}
