/*
 * Serves the log.html page at /log, with the current speed control token written into the page on
 * each request.
 */
package app.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;

import lifecycle.AppPrefs;
import app.assets.AssetReader;
import app.speed.SpeedCore;

public final class LogPageHandler implements app.server.Route {

    @Override
    public final boolean matches(String uri) {
        // While logging is disabled in preferences, this route does not match /log at all.
        return AppPrefs.isLogEnabled() && "/log".equals(uri);
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri,
            HashMap urlParams) {
        String page = AssetReader.read("log.html");
        // Replaces every __SPEED_TOKEN__ placeholder, fetching the token anew for each request.
        page = page.replace("__SPEED_TOKEN__", SpeedCore.controlToken());
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                "text/html", page);
        response.addHeader("Cache-Control", "no-store");
        return response;
    }
}
