/*
 * Relays a request from this device to the URL given in its url parameter, forwarding the range
 * header and selected client headers so that seeking works through the proxy. serve runs the
 * upstream call with OkHttp, maps its status, and copies its headers onto a ProxyResponse that
 * streams the upstream body. That open ProxyResponse is handed to NanoHTTPD, and ProxyResponse
 * closes the upstream response after sending. If a failure occurs before that handoff, serve
 * closes the upstream response itself and returns an error.
 */
package app.server;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;

import app.network.HttpClientManager;
import app.http.ResponseFactory;

public final class MediaProxyHandler implements Route {

    /**
     * Looks the header up by the exact name given; NanoHTTPD stores request header names in lower
     * case, so callers pass lower-case names. Absent or empty values are not forwarded, and
     * builder.header replaces any value set earlier.
     */
    public static void copyRequestHeader(NanoHTTPD.IHTTPSession session, Request.Builder builder, String name) {
        String value = (String) session.getHeaders().get(name);
        if (value != null && !value.isEmpty()) {
            builder.header(name, value);
        }
    }

    // Copies upstream headers except those NanoHTTPD sets itself
    public static void copyResponseHeaders(Headers headers, ProxyResponse response) {
        // names() yields each distinct name once, and get returns the last value for that name. A
        // header that upstream repeats is therefore forwarded as a single value.
        for (String name : headers.names()) {
            String lower = name.toLowerCase();
            if (!"content-type".equals(lower) && !"content-length".equals(lower)
                    && !"transfer-encoding".equals(lower) && !"connection".equals(lower)) {
                response.addHeader(name, headers.get(name));
            }
        }
    }

    @Override
    public final boolean matches(String uri) {
        return "/media_proxy".equals(uri);
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap urlParams) {
        String remoteAddress = session.getRemoteIpAddress();
        // Only loopback callers are served. IPv6 loopback is accepted in both its compressed and
        // its full form.
        if (!"127.0.0.1".equals(remoteAddress) && !"::1".equals(remoteAddress)
                && !"0:0:0:0:0:0:0:1".equals(remoteAddress)) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FORBIDDEN, "text/plain", "Local access only");
        } else {
            String target = (String) session.getParms().get("url");
            HttpUrl httpUrl;
            if (target == null) {
                httpUrl = null;
            } else {
                // HttpUrl.parse returns null for anything that is not a well-formed http or https
                // URL. That case, like a missing parameter, is answered with 400.
                httpUrl = HttpUrl.parse(target);
            }

            if (httpUrl == null) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", "Invalid URL");
            } else {
                // Kept only for the log lines below; the header itself is forwarded by
                // copyRequestHeader.
                String originalRange = (String) session.getHeaders().get("range");
                okhttp3.Response upstream = null;
                try {
                    Request.Builder requestBuilder = (new Request.Builder())
                            .url(httpUrl)
                            .header("Accept-Encoding", "identity");
                    copyRequestHeader(session, requestBuilder, "range");
                    copyRequestHeader(session, requestBuilder, "if-range");
                    copyRequestHeader(session, requestBuilder, "user-agent");
                    copyRequestHeader(session, requestBuilder, "referer");
                    copyRequestHeader(session, requestBuilder, "origin");
                    copyRequestHeader(session, requestBuilder, "cookie");
                    // A HEAD request becomes an upstream HEAD. Every other method, POST included,
                    // is sent upstream as a GET without a body.
                    if (session.getMethod() == NanoHTTPD.Method.HEAD) {
                        requestBuilder.head();
                    }

                    upstream = HttpClientManager.getClient().newCall(requestBuilder.build()).execute();
                    // lookup returns null for codes NanoHTTPD has no constant for, and such
                    // responses are relayed as 500.
                    NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.lookup(upstream.code());
                    if (status == null) {
                        status = NanoHTTPD.Response.Status.INTERNAL_ERROR;
                    }

                    ResponseBody body = upstream.body();
                    String mime = upstream.header("Content-Type", "application/octet-stream");
                    // contentLength is -1 when upstream declares no length. A missing body gives
                    // length 0 and a null stream.
                    long length = body == null ? 0L : body.contentLength();
                    InputStream stream = null;
                    if (body != null) {
                        stream = body.byteStream();
                    }

                    // The upstream response is handed over still open because the stream reads
                    // from it; closing it here would cut off the body.
                    ProxyResponse proxy = new ProxyResponse(status, mime, stream, length, upstream);
                    copyResponseHeaders(upstream.headers(), proxy);
                    // Advertised to the client whatever upstream supports, and added after the
                    // copied headers.
                    proxy.addHeader("Accept-Ranges", "bytes");
                    StringBuilder logBuilder = new StringBuilder();
                    logBuilder.append("HTTP ");
                    logBuilder.append(upstream.code());
                    logBuilder.append(", host=");
                    logBuilder.append(httpUrl.host());
                    logBuilder.append(", range=");
                    logBuilder.append(originalRange);
                    logBuilder.append(", contentRange=");
                    logBuilder.append(upstream.header("Content-Range"));
                    logBuilder.append(", acceptRanges=");
                    logBuilder.append(upstream.header("Accept-Ranges"));
                    logBuilder.append(", length=");
                    logBuilder.append(length);
                    Log.d("MediaProxy", logBuilder.toString());
                    return proxy;
                } catch (Exception e) {
                    // upstream is non-null only if execute returned, so this closes a response
                    // that did not get handed to ProxyResponse.
                    if (upstream != null) {
                        upstream.close();
                    }

                    Log.e("MediaProxy", "Range proxy failed: host=" + httpUrl.host() + ", range=" + originalRange + ", error=" + e.getClass().getSimpleName() + ": " + e.getMessage());
                    return ResponseFactory.error(e.getMessage());
                }
            }
        }
    }
}
