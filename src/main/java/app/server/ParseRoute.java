/*
 * Renders the parse.html asset with the jxs and url query parameters filled in, each escaped so it
 * can sit inside a script string literal. Any failure, including reading the asset, becomes an
 * error response.
 */
package app.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;
import java.util.Map;

import app.assets.AssetReader;
import app.http.ResponseFactory;

public final class ParseRoute implements Route {
    @Override
    public final boolean matches(String uri) {
        return "/parse".equals(uri);
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap files) {
        try {
            Map<String, String> params = session.getParms();
            // A missing parameter stays null, which String.format writes as the text "null".
            String jxs = escapeScript(params.get("jxs"));
            String url = escapeScript(params.get("url"));
            // The template's format placeholders take jxs first, then url.
            String html = String.format(AssetReader.read("parse.html"), jxs, url);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", html);
        } catch (Exception ex) {
            return ResponseFactory.error(ex.getMessage());
        }
    }

    /** Each character that could end parse.html's script string, or the script itself, becomes a Unicode escape. */
    private static String escapeScript(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || "\"'\\<>&\u2028\u2029".indexOf(c) >= 0) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
