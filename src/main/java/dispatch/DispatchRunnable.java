package dispatch;

import app.db.DbSchemaHelper;

import steering.Manifest;
import steering.ManifestTracker;

/** Kind 10: hands a loaded steering manifest to the tracker's listener (posted on its handler). */
public final class DispatchRunnable implements Runnable {
    public final DbSchemaHelper callback;
    public final Object payload;
    public final int kind;

    public DispatchRunnable(DbSchemaHelper callback, Object payload, int kind) {
        this.callback = callback;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        ManifestTracker tracker = (ManifestTracker) callback.value;
        if (tracker.listener != null) {
            tracker.listener.onManifest((Manifest) payload);
        }
    }
}
