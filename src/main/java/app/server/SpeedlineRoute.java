/*
 * Relays requests under /speedline to an http(s) target. The OkHttp client is chosen by whether
 * the speed proxy is active and whether the target host matches a rule from the controller.
 * Clients are derived from HttpClientManager's shared client and cached in static fields, and
 * refreshBaseClient drops them all when that shared client changes. serve checks the control
 * token, copies end-to-end request headers and adds an interceptor built from the current throttle
 * limit. It then turns the upstream OkHttp response into a NanoHTTPD one.
 */
package app.server;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.http.ResponseFactory;
import app.network.HttpClientManager;
import app.playback2.ConnectionLogInterceptor;
import app.playback2.ThrottleState;
import app.speed.SpeedCore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * /speedline: fetches the http(s) url given in {@code u}, guarded by the control token in
 * {@code t}, with an OkHttp client derived from the shared base client and streams the upstream
 * response back.
 */
public final class SpeedlineRoute implements Route {
    /**
     * This is the shared client the cached ones were built from, compared by identity to detect a
     * change.
     */
    public static OkHttpClient baseClient;
    public static OkHttpClient fallbackClient;
    // socks clients, split by the local port they route through.
    public static OkHttpClient proxiedClient;  // 8890
    public static OkHttpClient directClient;   // no socks proxy, used while the proxy is inactive
    public static OkHttpClient bypassClient;   // 8895

    /**
     * Drops the cached clients whenever HttpClientManager hands out a different base client.
     */
    public static void refreshBaseClient() {
        OkHttpClient current = HttpClientManager.getClient();
        // As long as the manager returns the same instance, the cached clients are kept.
        if (baseClient == current) return;
        baseClient = current;
        // Clients built from an old base would keep its settings, so each is rebuilt lazily on its
        // next use.
        fallbackClient = null;
        directClient = null;
        bypassClient = null;
        proxiedClient = null;
    }

    public static OkHttpClient.Builder newClientBuilder() {
        // Each derived client waits up to 8 s to connect and 60 s between reads, and follows
        // redirects, including those that switch between http and https.
        return baseClient.newBuilder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true);
    }

    /**
     * Port 8895 gets the bypass client, and any other value, not just 8890, gets the 8890 client.
     * The method is synchronized, so concurrent requests see one build of each client.
     */
    public static synchronized OkHttpClient clientFor(int mixedPort) {
        refreshBaseClient();
        if (mixedPort == 8895) {
            if (bypassClient == null) {
                bypassClient = newClientBuilder()
                        .proxy(new Proxy(Proxy.Type.SOCKS,
                                new InetSocketAddress("127.0.0.1", 8895)))
                        .build();
            }
            return bypassClient;
        }
        if (proxiedClient == null) {
            proxiedClient = newClientBuilder()
                    .proxy(new Proxy(Proxy.Type.SOCKS,
                            new InetSocketAddress("127.0.0.1", 8890)))
                    .build();
        }
        return proxiedClient;
    }

    /**
     * While the proxy is active the client is chosen per url: a host matching a domain rule
     * from the controller's /rules (cached for 30 s) goes through socks port 8890, any other
     * host through 8895; without a configured rule source or a host, 8890 is used. While the
     * proxy is inactive a plain client without socks is used.
     */
    public static OkHttpClient clientForUrl(String url) {
        // The proxy state is read once. While inactive, a client without socks is built lazily
        // under the same class lock as the others.
        boolean proxyApplied = SpeedCore.isProxyActive();
        if (!proxyApplied) {
            synchronized (SpeedlineRoute.class) {
                refreshBaseClient();
                if (directClient == null) {
                    directClient = newClientBuilder().build();
                }
                return directClient;
            }
        }
        boolean needsProxy = true;
        // Rule matching is tried only when a primary group is set and the url has a host.
        // Otherwise needsProxy stays true and port 8890 is used.
        if (!TextUtils.isEmpty(SpeedCore.primaryGroup)) {
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                // From here the default flips to the bypass port. A host that matches no rule, or
                // rules that cannot be fetched or parsed, send the request through 8895.
                needsProxy = false;
                String json = SpeedCore.lastMessage;
                // The rules text cached in SpeedCore is reused for 30 s after the last successful
                // fetch. A failed fetch leaves the old text in place, so stale rules stay in use
                // until a fetch succeeds.
                if (TextUtils.isEmpty(json)
                        || System.currentTimeMillis() - SpeedCore.lastCheckedAt > 30_000) {
                    String fresh = SpeedCore.callController("/rules", 4000, "GET", null);
                    // A blank answer, or one starting with an error object, counts as a failed
                    // fetch and is neither cached nor timestamped.
                    if (!TextUtils.isEmpty(fresh) && !fresh.startsWith("{\"error\"")) {
                        SpeedCore.lastMessage = fresh;
                        SpeedCore.lastCheckedAt = System.currentTimeMillis();
                        json = fresh;
                    } else if (json == null) {
                        // An empty string is used rather than null so the check below skips
                        // parsing.
                        json = "";
                    }
                }
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // Malformed JSON throws into the outer catch, leaving needsProxy false
                        // unless a rule already matched.
                        JsonElement el = JsonParser.parseString(json);
                        JsonElement arr = el.isJsonObject() ? el.getAsJsonObject().get("rules") : null;
                        if (arr != null && arr.isJsonArray()) {
                            // Host and plain payloads are compared in lower case, so rules match
                            // regardless of case. Regex payloads are applied as written to the
                            // lower-cased host.
                            String h = host.toLowerCase(Locale.US);
                            for (JsonElement reEl : arr.getAsJsonArray()) {
                                if (!reEl.isJsonObject()) continue;
                                JsonObject r = reEl.getAsJsonObject();
                                String type = SpeedCore.jsonString(r, "type");
                                // Rules of type match and rules without a type are skipped. Types
                                // other than the four domain kinds below fall through without
                                // effect.
                                if (TextUtils.isEmpty(type) || "match".equalsIgnoreCase(type)) continue;
                                String payload = SpeedCore.jsonString(r, "payload");
                                if (TextUtils.isEmpty(payload)) continue;
                                String t = type.toLowerCase(Locale.US);
                                if (t.equals("domain") || t.equals("domainsuffix")) {
                                    String p = payload.toLowerCase(Locale.US);
                                    // Domain and domainsuffix behave the same way. Payload
                                    // example.com matches example.com and cdn.example.com, but the
                                    // leading dot excludes badexample.com.
                                    if (h.equals(p) || h.endsWith("." + p)) {
                                        needsProxy = true;
                                        break;
                                    }
                                } else if (t.equals("domainkeyword")) {
                                    // Keyword rules match anywhere in the host, so payload example
                                    // also matches badexample.com.
                                    if (h.contains(payload.toLowerCase(Locale.US))) {
                                        needsProxy = true;
                                        break;
                                    }
                                } else if (t.equals("domainregex")) {
                                    try {
                                        // String.matches needs the whole host to fit the pattern.
                                        // An invalid pattern is skipped without ending the loop.
                                        if (h.matches(payload)) {
                                            needsProxy = true;
                                            break;
                                        }
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // needsProxy true routes through socks port 8890, and false through 8895.
        return clientFor(needsProxy ? 8890 : 8895);
    }
    /**
     * Hop-by-hop and connection-managed headers that are not forwarded upstream.
     */
    public static boolean isHopByHopHeader(String key) {
        // A null or empty name counts as hop-by-hop, so that header is dropped.
        if (TextUtils.isEmpty(key)) return true;
        String k = key.toLowerCase();
        // Content-length is dropped because no request body is forwarded. Accept-encoding is left
        // to OkHttp, which then adds its own and decodes gzip transparently. The proxy- prefix
        // covers every proxy-specific header.
        return k.equals("host") || k.equals("connection") || k.equals("content-length")
                || k.equals("accept-encoding") || k.equals("keep-alive")
                || k.equals("transfer-encoding") || k.startsWith("proxy-")
                || k.equals("te") || k.equals("upgrade");
    }

    public static NanoHTTPD.Response toNanoResponse(Response response) {
        ResponseBody body = response.body();
        String mime = response.header("Content-Type");
        if (TextUtils.isEmpty(mime)) mime = "application/octet-stream";
        NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.lookup(response.code());
        // Codes missing from NanoHTTPD's Status enum give null. The upstream response is then
        // closed so its connection is released, and an error is returned.
        if (status == null) {
            response.close();
            return ResponseFactory.error("speedline: upstream " + response.code());
        }
        // A known length is sent fixed-length. An unknown length of -1, for example after
        // transparent gzip decoding, falls back to chunked transfer.
        long length = body == null ? -1 : body.contentLength();
        NanoHTTPD.Response out;
        if (body == null) {
            out = NanoHTTPD.newFixedLengthResponse(status, mime, "");
        } else {
            InputStream in = body.byteStream();
            if (length >= 0) out = NanoHTTPD.newFixedLengthResponse(status, mime, in, length);
            else out = NanoHTTPD.newChunkedResponse(status, mime, in);
        }
        // Besides the content type, only these three headers are copied from upstream; they carry
        // range and download information.
        String contentRange = response.header("Content-Range");
        if (!TextUtils.isEmpty(contentRange)) out.addHeader("Content-Range", contentRange);
        String ranges = response.header("Accept-Ranges");
        if (!TextUtils.isEmpty(ranges)) out.addHeader("Accept-Ranges", ranges);
        String disposition = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(disposition)) out.addHeader("Content-Disposition", disposition);
        return out;
    }

    @Override
    public final boolean matches(String uri) {
        // This is a prefix match, so any path that begins with /speedline is handled here.
        return uri.startsWith("/speedline");
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap files) {
        Map<String, String> params = session.getParms();
        // The token is checked before the url is read, so any request without the right t gets
        // 403. A missing t is null and fails the equals check.
        if (!SpeedCore.controlToken().equals(params.get("t"))) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FORBIDDEN, "text/plain", "forbidden");
        }
        String target = params.get("u");
        if (TextUtils.isEmpty(target) ||
                (!target.startsWith("http://") && !target.startsWith("https://"))) {
            return ResponseFactory.error("speedline: bad url");
        }
        try {
            // The incoming method name is reused with a null body, so no request body is sent
            // upstream.
            Request.Builder builder = new Request.Builder().url(target).method(
                    session.getMethod() == null ? "GET" : session.getMethod().name(), null);
            Map<String, String> headers = session.getHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (isHopByHopHeader(key) || TextUtils.isEmpty(entry.getValue())) continue;
                builder.addHeader(key, entry.getValue());
            }
            // newBuilder shares the cached client's pool and settings while adding a per-request
            // interceptor, so the cached client itself stays unchanged.
            OkHttpClient.Builder clientBuilder = clientForUrl(target).newBuilder();
            // The current limit is read under the throttle state's lock.
            long kb;
            synchronized (ThrottleState.lock) {
                kb = ThrottleState.limit;
            }
            // execute blocks this server thread until the upstream headers arrive. The body is
            // streamed afterwards as NanoHTTPD writes the response.
            return toNanoResponse(clientBuilder
                    .addNetworkInterceptor(new ConnectionLogInterceptor(kb)).build()
                    .newCall(builder.build()).execute());
        } catch (Exception e) {
            // When the exception has no message, its class name is used so the error text is never
            // "null".
            return ResponseFactory.error("speedline: " + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage()));
        }
    }
}
