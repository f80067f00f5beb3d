/*
 * Forwards streams resolved by SourceResolver, whose result is an array. Index 0 holds a status
 * code or a finished NanoHTTPD response, 1 the mime type, 2 the body stream and 3 optional extra
 * headers. Plain responses are streamed chunked. DASH manifests requested for mpv are buffered in
 * full and rewritten by rewriteDashManifest, then sent with a fixed length.
 */
package app.server;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.server.AppServer;
import app.http.ResponseFactory;
import app.source.SourceResolver;

/**
 * /proxy: serves the stream resolved by {@link SourceResolver}. For mpv (mpv=1) DASH manifests,
 * every http(s) {@code <BaseURL>} that is not a loopback address is rewritten to the local
 * /media_proxy; a SegmentBase manifest with exactly two rewritten urls is served as an mpv EDL
 * playlist instead.
 */
public final class ProxyRoute implements Route {
    /**
     * Flag 32 is Pattern.DOTALL, so a BaseURL whose text spans lines still matches; the reluctant
     * group stops at the first closing tag.
     */
    public static final Pattern baseUrlPattern = Pattern.compile("<BaseURL>(.*?)</BaseURL>", 32);

    /**
     * Index 3 is optional, so an array of length three or a null entry adds no headers.
     */
    public static void addExtraHeaders(Object[] response, NanoHTTPD.Response httpResponse) {
        if (response.length > 3 && response[3] != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) response[3]).entrySet()) {
                httpResponse.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    public static NanoHTTPD.Response rewriteDashManifest(Object[] response) throws IOException {
        InputStream stream = (InputStream) response[2];
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The whole manifest is buffered because its length changes after rewriting. The upstream
        // stream is closed even if a read fails.
        byte[] block = new byte[8192];
        try {
            while (true) {
                int read = stream.read(block);
                if (read == -1) break;
                buf.write(block, 0, read);
            }
        } finally {
            stream.close();
        }
        String mpd = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        Matcher matcher = baseUrlPattern.matcher(mpd);
        StringBuffer sb = new StringBuffer(mpd.length());
        int replaced = 0;
        // Local urls that replaced a <BaseURL>, in manifest order.
        ArrayList<String> rewrittenUrls = new ArrayList<String>();
        while (matcher.find()) {
            // XML-escaped ampersands are decoded so the url is parsed and encoded with its real
            // query string.
            String base = matcher.group(1).trim().replace("&amp;", "&");
            try {
                URL url = new URL(base);
                String host = url.getHost();
                // Only remote http(s) urls are proxied. Loopback hosts and urls that fail to parse
                // stay unchanged in the manifest.
                if (!("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())) ||
                        "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host) ||
                        "::1".equals(host)) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            // The original url is form-encoded into the url parameter of the local media proxy.
            String mediaUrl = AppServer.address.baseUrl(true) + "/media_proxy?url=" + URLEncoder.encode(base, "UTF-8");
            // quoteReplacement keeps any $ or \ in the url from being read as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<BaseURL>" + mediaUrl + "</BaseURL>"));
            rewrittenUrls.add(mediaUrl);
            replaced++;
        }
        NanoHTTPD.Response resp;
        // With nothing rewritten, the buffered original bytes are sent as they are and appendTail
        // is not needed.
        if (replaced == 0) {
            resp = NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.lookup((Integer) response[0]),
                    (String) response[1], new ByteArrayInputStream(buf.toByteArray()));
        } else {
            matcher.appendTail(sb);
            // Two rewritten SegmentBase streams become an mpv EDL playlist with one stream each.
            if (replaced == 2 && mpd.contains("<SegmentBase")) {
                // Each url gets its own !new_stream entry. It is written as %N%url, where N is its
                // UTF-8 byte length, so a 60-byte url becomes %60% followed by the url and is read
                // verbatim.
                StringBuilder edl = new StringBuilder("# mpv EDL v0\n");
                for (String u : rewrittenUrls) {
                    edl.append("!new_stream\n!no_clip\n!no_chapters\n");
                    byte[] bytes = u.getBytes(StandardCharsets.UTF_8);
                    edl.append("%").append(bytes.length).append("%").append(u);
                    edl.append('\n');
                }
                byte[] edlBytes = edl.toString().getBytes(StandardCharsets.UTF_8);
                Log.i("DashProxy", "Converted SegmentBase DASH to MPV EDL");
                // This branch returns before addExtraHeaders runs, so the resolver's extra headers
                // are not attached to the playlist.
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.lookup((Integer) response[0]),
                        "application/x-mpv-edl", new ByteArrayInputStream(edlBytes), edlBytes.length);
            } else {
                byte[] rewritten = sb.toString().getBytes(StandardCharsets.UTF_8);
                Log.i("DashProxy", "Rewrote " + replaced + " DASH media URLs for MPV");
                resp = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.lookup((Integer) response[0]),
                        (String) response[1], new ByteArrayInputStream(rewritten), rewritten.length);
            }
        }
        addExtraHeaders(response, resp);
        return resp;
    }

    @Override
    public final boolean matches(String uri) {
        return "/proxy".equals(uri);
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap files) {
        try {
            Map<String, String> params = session.getParms();
            // Request headers are merged into the query parameters before the resolver sees them,
            // overwriting any parameter with the same name.
            params.putAll(session.getHeaders());
            Object[] response = SourceResolver.instance.resolveProxy(params);
            // The resolver may already have built the full response, which is returned as is.
            if (response[0] instanceof NanoHTTPD.Response) return (NanoHTTPD.Response) response[0];
            if ("1".equals(params.get("mpv")) && ((String) response[1]).contains("dash+xml")) {
                return rewriteDashManifest(response);
            }
            NanoHTTPD.Response resp = NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.lookup((Integer) response[0]), (String) response[1], (InputStream) response[2]);
            addExtraHeaders(response, resp);
            return resp;
        } catch (Exception ex) {
            return ResponseFactory.error(ex.getMessage());
        }
    }
}
