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
            String jxs = params.get("jxs");
            String url = params.get("url");
            String html = String.format(AssetReader.read("parse.html"), jxs, url);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", html);
        } catch (Exception ex) {
            return ResponseFactory.error(ex.getMessage());
        }
    }
}
