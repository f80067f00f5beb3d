/*
 * Changes only requests that carry no User-Agent header, keeps any value the caller already set,
 * then passes the request on.
 */
package app.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** 请求未带 User-Agent 时补上默认值 */
public final class NetworkInterceptor implements Interceptor {
    public static final String USER_AGENT = "okhttp/4.12.0";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("User-Agent") == null) {
            // Requests are immutable, so this builds a modified copy.
            request = request.newBuilder().header("User-Agent", USER_AGENT).build();
        }
        return chain.proceed(request);
    }
}
