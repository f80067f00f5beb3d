package playback;

import androidx.media3.exoplayer.upstream.Loader;

import java.io.IOException;

import loader.MatchCacheEntry;

/** Callbacks of one load: started transfer, completed, canceled, failed (the answer says whether to retry). */
public interface PlaybackListener {
    void onLoadStartedTransfer(MatchCacheEntry load, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCompleted(MatchCacheEntry load, long elapsedRealtimeMs, long loadDurationMs, int retryCount);

    void onLoadCanceled(MatchCacheEntry load, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    Loader.LoadErrorAction onLoadError(MatchCacheEntry load, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);
}
