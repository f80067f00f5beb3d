package playlists;

/** A variant's stable id, the key of per-variant URI overrides. */
public final class VariantInfo {
    public final String id;

    public VariantInfo(String id) {
        this.id = id;
    }
}
