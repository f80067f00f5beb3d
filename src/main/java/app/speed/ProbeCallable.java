/*
 * Adapts a LatencyProbe to Callable for its FutureTask; call forwards the stored deadline, URL,
 * route choice and headers to runProbe and returns the boxed latency, or -1 when it was skipped.
 */
package app.speed;

import java.util.concurrent.Callable;

import okhttp3.Headers;

public final class ProbeCallable implements Callable {
    public final LatencyProbe probe;
    public final long deadlineNanos;
    public final String url;
    public final boolean viaProxy;
    public final Headers headers;

    public ProbeCallable(LatencyProbe probe, long deadlineNanos, String url, boolean viaProxy, Headers headers) {
        this.probe = probe;
        this.deadlineNanos = deadlineNanos;
        this.url = url;
        this.viaProxy = viaProxy;
        this.headers = headers;
    }

    @Override
    public final Object call() {
        return this.probe.runProbe(this.deadlineNanos, this.url, this.viaProxy, this.headers);
    }
}
