/*
 * Measures the wall-clock time chain.proceed takes and writes one debug line per call under the
 * OkHttp tag.
 */
package app.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** 记录每个请求的方法、地址、状态码与耗时 */
public final class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // If proceed throws, nothing is logged and the exception passes up to the caller.
        Log.d("OkHttp", request.method() + " " + request.url() + " -> " + response.code() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
