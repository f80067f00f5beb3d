/*
 * Measures the time of one HTTP request to a URL, either directly or through the route chosen by
 * SpeedlineRoute, as a cancellable FutureTask belonging to a ProbeManager. The task runs
 * ProbeCallable, which calls runProbe; that sets started, stores the measured nanoseconds in
 * latencyNanos and stamps expiresAtMillis thirty seconds ahead. cancel may come from another
 * thread, so the shared fields are volatile and the in-flight OkHttp call is kept in activeCall to
 * be aborted directly.
 */
package app.speed;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.server.SpeedlineRoute;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class LatencyProbe {
    public final ProbeManager manager;
    public final long deadlineNanos;
    public final FutureTask task;
    /**
     * -1 until a measurement lands, Long.MAX_VALUE for a failure or a cancel after start,
     * otherwise elapsed nanoseconds.
     */
    public volatile long latencyNanos;
    public volatile boolean started;
    public volatile Call activeCall;
    public volatile long expiresAtMillis;

    public LatencyProbe(ProbeManager manager, String url, boolean viaProxy, Headers headers, long deadlineNanos) {
        this.manager = manager;
        this.latencyNanos = -1L;
        this.deadlineNanos = deadlineNanos;
        this.task = new FutureTask(new ProbeCallable(this, deadlineNanos, url, viaProxy, headers));
    }

    public void cancel() {
        if (this.task.isDone()) return;
        // A started probe is marked failed while a queued one keeps -1; the OkHttp call is
        // cancelled as well as the task being interrupted.
        if (this.started) this.latencyNanos = Long.MAX_VALUE;
        this.expiresAtMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) + 30000L;
        this.task.cancel(true);
        Call call = this.activeCall;
        if (call != null) call.cancel();
    }

    public int executeRequest(final OkHttpClient client, final Request request, final boolean readBody) throws IOException {
        // Returning 0 falls below 200, so measureLatency treats a skipped call as a failure.
        if (Thread.currentThread().isInterrupted() || System.nanoTime() >= this.deadlineNanos) return 0;
        Call call = client.newCall(request);
        this.activeCall = call;
        call.timeout().deadlineNanoTime(this.deadlineNanos);
        try (Response response = call.execute()) {
            // For the GET fallback one body byte is read, so the timing covers the first byte of
            // content, not only the headers.
            if (readBody && response.isSuccessful() && response.body() != null) response.body().source().readByte();
            return response.code();
        }
    }

    public long measureLatency(String url, boolean viaProxy, Headers headers) {
        long startedAt = System.nanoTime();
        long failure = Long.MAX_VALUE;
        try {
            OkHttpClient base;
            if (viaProxy) {
                base = SpeedlineRoute.clientForUrl(url);
            } else {
                // The shared direct client is built lazily under the SpeedlineRoute class lock, so
                // concurrent probes here create it only once.
                synchronized (SpeedlineRoute.class) {
                    SpeedlineRoute.refreshBaseClient();
                    if (SpeedlineRoute.directClient == null) {
                        SpeedlineRoute.directClient = SpeedlineRoute.newClientBuilder().proxy(Proxy.NO_PROXY).build();
                    }
                    base = SpeedlineRoute.directClient;
                }
            }
            OkHttpClient client = base.newBuilder()
                    .cache(null)
                    .retryOnConnectionFailure(false)
                    .connectTimeout(2500L, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .readTimeout(2500L, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .writeTimeout(2500L, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .callTimeout(2500L, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .build();
            if (Thread.currentThread().isInterrupted() || System.nanoTime() >= this.deadlineNanos) return failure;
            Request.Builder requestBuilder = new Request.Builder().url(url).headers(headers)
                    .header("Accept-Encoding", "identity").head();
            int code = executeRequest(client, requestBuilder.build(), false);
            // Servers that reject HEAD with 405 or 501 get a one-byte ranged GET; timing still
            // counts from before the first request.
            if (code == 405 || code == 501) {
                code = executeRequest(client, requestBuilder.get().header("Range", "bytes=0-0").build(), true);
            }
            // Codes 200 to 499 pass except 403 and 429: a 206 or even a 404 counts as reachable, a
            // 503 fails.
            return (code == 403 || code == 429 || code >= 500 || code < 200 || code >= 500)
                    ? failure : Math.max(0L, System.nanoTime() - startedAt);
        } catch (Exception ignored) {
            return failure;
        }
    }

    /**
     * Returns -1 without measuring once the deadline has passed or the thread is interrupted. A
     * measurement finished after an interrupt is discarded, so the result is whatever cancel left
     * in latencyNanos.
     */
    final long runProbe(long deadline, String url, boolean viaProxy, Headers headers) {
        long result = -1;
        try {
            if (System.nanoTime() < deadline && !Thread.currentThread().isInterrupted()) {
                this.started = true;
                long measured = measureLatency(url, viaProxy, headers);
                if (!Thread.currentThread().isInterrupted()) {
                    this.latencyNanos = measured;
                }
                result = this.latencyNanos;
            }
            return result;
        } finally {
            this.expiresAtMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) + 30000L;
        }
    }
}
