/*
 * Builds an OkHttp request from a url and either a JSON body, form params or query params, and
 * sends it in the background through the single OkHttpClient held by the lazily created instance.
 * The outcome goes to a ResponseListener under the caller's key: the body text on a 2xx reply,
 * otherwise an IOException.
 */
package request;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import listeners.ResponseListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests through one app-wide OkHttp client; each sent request is kept as a RequestClient
 * holding its url, key, tag and listener, so it can be sent again.
 */
public final class RequestClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on first getInstance call; it only carries the shared OkHttpClient, with url, key,
     * tag and listener left null.
     */
    private static RequestClient instance;

    public final String url;
    public final String key;
    public final String tag;
    public final ResponseListener listener;
    private final OkHttpClient http;

    private RequestClient(OkHttpClient http, String url, String key, String tag, ResponseListener listener) {
        this.http = http;
        this.url = url;
        this.key = key;
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance with its own
     * client.
     */
    public static synchronized RequestClient getInstance(Context context) {
        if (instance == null) {
            instance = new RequestClient(new OkHttpClient(), null, null, null, null);
        }
        return instance;
    }

    /**
     * Posts the body as JSON, or the params as a form, else a plain GET; the call carries the tag.
     * {@code retried} is set on a re-send.
     */
    public void send(String url, String key, Map params, String body, String tag, ResponseListener listener, boolean retried) {
        Request.Builder builder = new Request.Builder().tag(tag);
        // A non-null body wins: any params passed along with it are not sent.
        if (body != null) {
            builder.url(url).post(RequestBody.create(body, JSON));
        } else if (params != null && !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object e : params.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            builder.url(url).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException on a malformed url, and that reaches the
            // caller of send, since it happens before anything is enqueued.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Object e : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) e;
                    query.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            builder.url(query.build());
        }
        // The callback reads its key and listener from this object.
        RequestClient request = new RequestClient(http, url, key, tag, listener);
        // enqueue returns at once, and OkHttp runs the callbacks on its own worker thread rather
        // than the main thread, so a listener that touches views must switch threads itself.
        http.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (request.listener != null) request.listener.onFailure(request.key, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a string before the response is closed; a missing
                // body counts as the empty string.
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (request.listener == null) return;
                // isSuccessful means a 2xx code; any other code, such as 404, reaches onFailure as
                // "HTTP 404", and the body text is dropped.
                if (response.isSuccessful()) request.listener.onResponse(request.key, text);
                else request.listener.onFailure(request.key, new IOException("HTTP " + response.code()));
            }
        });
    }
}
