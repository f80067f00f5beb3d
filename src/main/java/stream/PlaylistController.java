package stream;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import manifest.ManifestEntry;
import playlists.Variant;
import support.Holder;

/**
 * Content steering of a multivariant stream: the pathways known (handledIds), the ones excluded
 * for a while (pendingKeys), the priority from the last steering manifest (current) and the
 * pathway chosen from it.
 */
public final class PlaylistController {
    public boolean prepared;
    public final Set<String> pendingKeys = new HashSet<>();
    public final Set<String> handledIds = new HashSet<>();
    public List<String> current;
    public String activeId;
    public final List<Variant> variants = new ArrayList<>();
    public final List<Variant> firstGroup = new ArrayList<>();
    public final List<Variant> secondGroup = new ArrayList<>();
    public final List<Variant> thirdGroup = new ArrayList<>();
    /** Told of each pathway clone added. */
    public Holder listener;

    /** Picks the first pathway of the priority that is known and not excluded. */
    public void refresh(long positionUs) {
        if (current == null) return;
        for (String id : current) {
            if (handledIds.contains(id) && !pendingKeys.contains(id)) {
                activeId = id;
                return;
            }
        }
    }

    /** The base URI with the clone's host and query params. */
    public static Uri.Builder buildUri(Uri base, ManifestEntry.Rule rule) {
        Uri.Builder builder = base.buildUpon();
        if (rule.host != null) builder.encodedAuthority(rule.host);
        if (rule.params != null) {
            for (Map.Entry<String, String> param : rule.params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder;
    }

    /** Gives each rendition of the group its URI on the cloned pathway. */
    public static void applyEntry(ManifestEntry entry, List<Variant> group, ImmutableList.Builder newUris, ImmutableList.Builder baseUris) {
        for (Variant rendition : group) {
            Uri base = rendition.urls.get(entry.sourceId);
            if (base == null) continue;
            Uri uri = buildUri(base, entry.rule).build();
            rendition.urls.put(entry.targetId, uri);
        }
    }
}
