package manifest;

/** A steering manifest request and the callback its result goes to. */
public final class ManifestRequest {
    public final Object callback;

    public ManifestRequest(Object callback) {
        this.callback = callback;
    }
}
