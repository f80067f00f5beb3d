// Stands in for media3 exoplayer-rtsp's RtspMediaSource.RtspPlaybackException (exoplayer-rtsp not served).
package app.dispatch;

import java.io.IOException;

/** An RTSP request that failed: the method and status, or the cause. */
public class RtspFailure extends IOException {

    public RtspFailure(String message) {
        super(message);
    }

    public RtspFailure(Throwable cause) {
        super(cause);
    }
}
