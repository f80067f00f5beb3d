// Stands in for media3 exoplayer-rtsp's RtspMessageUtil.RtspSessionHeader (exoplayer-rtsp not served).
package app.media;

/** An RTSP Session header: the session id and its timeout. */
public final class SessionHeader {
    public final String id;
    public final long timeoutMs;

    public SessionHeader(String id, long timeoutMs) {
        this.id = id;
        this.timeoutMs = timeoutMs;
    }
}
