package manifest;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** A loaded steering manifest: its pathway clones and the pathway priority (the new state). */
public final class ManifestUpdate {
    public final ImmutableList<ManifestEntry> entries;
    public final List<String> state;

    public ManifestUpdate(ImmutableList<ManifestEntry> entries, List<String> state) {
        this.entries = entries;
        this.state = state;
    }
}
