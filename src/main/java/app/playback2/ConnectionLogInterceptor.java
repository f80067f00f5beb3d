/*
 * Lets the request proceed first, then hands its URL, the connection used and the configured
 * timeout to ConnectionTracker, so recording never delays the request.
 */
package app.playback2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class ConnectionLogInterceptor implements Interceptor {
    public final long timeoutMs;

    public ConnectionLogInterceptor(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        long timeoutMs = this.timeoutMs;

        Response response = chain.proceed(chain.request());

        // Any exception from recording is swallowed, so a tracking failure never replaces a
        // response the server already returned.
        try {
            ConnectionTracker.record(chain.request().url().toString(),
                    chain.connection(),
                    timeoutMs);
        } catch (Exception e) {
        }

        return response;
    }
}
