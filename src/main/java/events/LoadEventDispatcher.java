package events;

import androidx.media3.exoplayer.source.MediaSourceEventListener;

import app.misc.SourceParams;

import java.io.IOException;

/** Reports load events of one data type to the player's media source listeners. */
public final class LoadEventDispatcher {
    public final MediaSourceEventListener.EventDispatcher target;

    public LoadEventDispatcher(MediaSourceEventListener.EventDispatcher target) {
        this.target = target;
    }

    public void loadStarted(SourceParams params, int dataType) {
        target.loadStarted(params.info, dataType);
    }

    // retryCount: how often the load was tried again before; media3 1.4 does not report it
    public void loadCompleted(SourceParams params, int dataType, int retryCount) {
        target.loadCompleted(params.info, dataType);
    }

    public void loadCanceled(SourceParams params, int dataType) {
        target.loadCanceled(params.info, dataType);
    }

    public void loadError(SourceParams params, int dataType, IOException error, boolean wasCanceled) {
        target.loadError(params.info, dataType, error, wasCanceled);
    }
}
