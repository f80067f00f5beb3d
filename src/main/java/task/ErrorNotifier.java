package task;

import app.db.DbSchemaHelper;

import java.io.IOException;

import steering.ManifestTracker;

/** Tells a steering tracker's listener of a failed manifest load, on the listener's handler. */
public final class ErrorNotifier implements Runnable {
    public final DbSchemaHelper callback;
    public final IOException error;
    public final boolean fatal;

    public ErrorNotifier(DbSchemaHelper callback, IOException error, boolean fatal) {
        this.callback = callback;
        this.error = error;
        this.fatal = fatal;
    }

    @Override
    public void run() {
        ManifestTracker tracker = (ManifestTracker) callback.value;
        if (tracker.listener != null) {
            tracker.listener.onError(error, fatal);
        }
    }
}
