// Stands in for media3 exoplayer-rtsp's RtspMediaSource.RtspUdpUnsupportedTransportException (not served).
package app.media;

import app.dispatch.RtspFailure;

/** The server refused a SETUP over UDP; the session may be retried over TCP. */
public final class UnsupportedTransportException extends RtspFailure {

    public UnsupportedTransportException(String message) {
        super(message);
    }
}
