package steering;

import androidx.media3.exoplayer.source.LoadEventInfo;

import app.misc.SourceParams;

import java.io.IOException;

import loader.RequestHolder;

/**
 * Keeps a content steering manifest up to date: the loader, the handlers refreshes and listener
 * calls are posted on, the last manifest and the uri it is loaded from. DbSchemaHelper kind 6 is
 * its load callback.
 */
public final class ManifestTracker {

    /** Hears of each manifest loaded and of each failed load (fatal: no further refresh). */
    public interface Listener {
        void onManifest(Manifest manifest);

        void onError(IOException error, boolean fatal);
    }

    public boolean active;
    public Object loader;
    public Object refreshHandler;
    public Object callbackHandler;
    public Object manifest;
    public Object events;
    public Object manifestUri;
    public Listener listener;
    // loads manifestUri again; ManifestTask runs it
    public Runnable reload;

    public static SourceParams toSourceParams(RequestHolder holder, long elapsedRealtimeMs, long loadDurationMs) {
        return new SourceParams(new LoadEventInfo(holder.loadTaskId, holder.dataSpec, holder.uri,
                holder.response.headers, elapsedRealtimeMs, loadDurationMs, holder.bytesLoaded));
    }
}
