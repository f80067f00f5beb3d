// Stands in for media3 exoplayer-rtsp's RtspRequest (exoplayer-rtsp not served).
package app.media;

import android.net.Uri;

/** An RTSP request sent to the server: method (RtspMessages' numbers), URI and headers. */
public final class RtspRequest {
    public final Uri uri;
    public final int method;
    public final RtspHeaders headers;

    public RtspRequest(Uri uri, int method, RtspHeaders headers) {
        this.uri = uri;
        this.method = method;
        this.headers = headers;
    }
}
