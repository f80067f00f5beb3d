package playlists;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** A variant or rendition of a multivariant playlist: its URI on each pathway, by pathway id. */
public final class Variant {
    public final Map<String, Uri> urls = new HashMap<>();
    public final VariantInfo info;

    public Variant(VariantInfo info) {
        this.info = info;
    }
}
