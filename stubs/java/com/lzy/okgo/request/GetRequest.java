// Stand-in for OkGo's GetRequest (com.lzy.okgo, not served here): a GET built on OkHttp, run at
// once (execute()) or queued with the callback answered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds one OkHttp GET, sent on the client() given or else on OkGo's shared client.
 */
public class GetRequest<T> {
    private final Request.Builder builder;
    private OkHttpClient client;

    public GetRequest(String url) {
        builder = new Request.Builder().url(url);
    }

    public GetRequest<T> tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public GetRequest<T> headers(HttpHeaders headers) {
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        return this;
    }

    public GetRequest<T> headers(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public GetRequest<T> client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    private Call call() {
        return (client != null ? client : OkGo.getInstance().getOkHttpClient()).newCall(builder.build());
    }

    public okhttp3.Response execute() throws IOException {
        return call().execute();
    }

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        call().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Response<T> response = new Response<>();
                response.b = e;
                main.post(() -> callback.a(response));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                final Response<T> response = new Response<>();
                response.c = raw;
                try (okhttp3.Response closing = raw) {
                    response.a = callback.convertResponse(raw);
                } catch (Throwable th) {
                    response.b = th;
                }
                main.post(() -> {
                    // Success needs both a clean conversion and a 2xx status; any other status
                    // reaches the error path with the converted body still in a.
                    if (response.b == null && raw.isSuccessful()) callback.b(response);
                    else callback.a(response);
                });
            }
        });
    }
}
