/*
 * Holds one DRM request for KeyRequestHandler: its load id, start time, whether retries are
 * allowed, and a mutable failure count that the retry path increments.
 */
package app.dispatch;

public final class RequestInfo {
    public int errorCount;
    public final Object request;
    public final boolean allowRetry;
    public final long sessionId;
    public final long startTimeMs;

    public RequestInfo(long sessionId, boolean allowRetry, long startTimeMs, Object request) {
        this.sessionId = sessionId;
        this.allowRetry = allowRetry;
        this.startTimeMs = startTimeMs;
        this.request = request;
    }
}
