package steering;

import android.net.Uri;

/**
 * A content steering manifest: when to load it again (C.TIME_UNSET: not given) and from where
 * (null: the same uri).
 */
public final class Manifest {
    public final long reloadIntervalMs;
    public final Uri reloadUri;

    public Manifest(long reloadIntervalMs, Uri reloadUri) {
        this.reloadIntervalMs = reloadIntervalMs;
        this.reloadUri = reloadUri;
    }
}
