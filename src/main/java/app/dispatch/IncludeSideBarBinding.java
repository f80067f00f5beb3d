package app.dispatch;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/** Told of a media source's downstream format changes and its DRM session errors. */
public interface IncludeSideBarBinding {

    void onSessionError(int windowIndex, MediaPeriodId item, Exception error);

    void onSessionInfo(int windowIndex, MediaPeriodId item, MediaLoadData info);

    /** A DRM session was acquired for the period; state is the session's state. */
    void onSessionAcquired(int windowIndex, MediaPeriodId item, int state);
}
