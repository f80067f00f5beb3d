/*
 * Serves the "/speed" control pages and a JSON API for a proxy core managed by SpeedCore. Every
 * request must carry the control token, either as a "token" parameter or an "x-speed-token"
 * header. After that check, the two page paths return bundled HTML assets. The
 * "/speed/api/<action>" paths dispatch on the action name to SpeedCore queries and commands. Most
 * commands reply with the resulting state JSON.
 */
package app.server;

import app.assets.AssetReader;
import app.settings.RefreshTask;
import app.speed.SpeedCore;

import android.text.TextUtils;

import com.github.tvbox.osc.App;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;
import java.util.Map;

public final class SpeedRouteHandler implements Route {
    /**
     * A null body becomes "{}". Responses are marked uncacheable and readable from any origin.
     */
    public static NanoHTTPD.Response jsonResponse(String json) {
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", json == null ? "{}" : json);
        response.addHeader("Cache-Control", "no-store");
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }

    @Override
    public boolean matches(String uri) {
        return "/speed".equals(uri) || "/speed/dl".equals(uri) || uri.startsWith("/speed/api/");
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap files) {
        String token = session.getParms().get("token");
        // The query parameter wins; the header is read only when the parameter is absent or empty.
        if (TextUtils.isEmpty(token)) {
            token = session.getHeaders().get("x-speed-token");
        }
        // Calling equals on the expected token means a missing token yields false and a 403, not
        // an exception.
        if (!SpeedCore.controlToken().equals(token)) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FORBIDDEN, "text/plain", "Invalid speed token");
        }
        if ("/speed".equals(uri)) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", AssetReader.read("speed.html"));
        }
        if ("/speed/dl".equals(uri)) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", AssetReader.read("speed-dl.html"));
        }

        // The action is whatever follows the API prefix; for example, "/speed/api/test-group"
        // gives "test-group".
        String action = uri.substring("/speed/api/".length());
        Map<String, String> parms = session.getParms();
        if ("status".equals(action)) {
            return jsonResponse(SpeedCore.stateJson());
        }
        if ("groups".equals(action)) {
            return jsonResponse(SpeedCore.proxiesJson());
        }
        if ("connections".equals(action)) {
            return jsonResponse(SpeedCore.callController("/connections", 4000, "GET", null));
        }
        if ("config-override".equals(action)) {
            return jsonResponse(SpeedCore.readFileJson("override.yaml"));
        }
        if ("config-effective".equals(action)) {
            return jsonResponse(SpeedCore.readFileJson("config.yaml"));
        }
        if ("select".equals(action)) {
            return jsonResponse(SpeedCore.selectProxy(parms.get("group"), parms.get("name")));
        }
        if ("test".equals(action)) {
            String name = parms.get("name");
            String targetUrl = parms.get("url");
            String timeoutText = parms.get("timeout");
            int timeout = 5000;
            // A missing or non-numeric timeout throws here and leaves the 5000 ms default.
            try {
                timeout = Integer.parseInt(timeoutText);
            } catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(name)) {
                return jsonResponse(SpeedCore.errorJson("proxy name is required"));
            }
            if (TextUtils.isEmpty(targetUrl)) {
                targetUrl = "http://www.gstatic.com/generate_204";
            }
            // The timeout is clamped to 1000..30000 ms: "500" becomes 1000 and "60000" becomes
            // 30000.
            if (timeout < 1000) {
                timeout = 1000;
            }
            if (timeout > 30000) {
                timeout = 30000;
            }
            String path = "/proxies/" + SpeedCore.urlEncode(name) + "/delay?url=" + SpeedCore.urlEncode(targetUrl) + "&timeout=" + timeout;
            // The controller call gets 2000 ms more than the delay test itself, so the test can
            // time out and report before the HTTP call does.
            return jsonResponse(SpeedCore.callController(path, timeout + 2000, "GET", null));
        }
        if ("test-group".equals(action)) {
            return jsonResponse(SpeedCore.groupDelayJson(parms.get("group")));
        }
        if ("start".equals(action)) {
            SpeedCore.setEnabled(true);
            return jsonResponse(SpeedCore.stateJson());
        }
        if ("stop".equals(action)) {
            SpeedCore.setEnabled(false);
            return jsonResponse(SpeedCore.stateJson());
        }
        if ("update".equals(action)) {
            SpeedCore.requestStart("", "");
            return jsonResponse(SpeedCore.stateJson());
        }
        if ("download-url".equals(action)) {
            String url = parms.get("url");
            if (TextUtils.isEmpty(url)) {
                return jsonResponse("{\"error\":\"url required\"}");
            }
            // requestStart returning false is reported to the client as busy.
            boolean ok = SpeedCore.requestStart("", url);
            return jsonResponse(ok ? "{\"ok\":true}" : "{\"error\":\"busy\"}");
        }
        if ("update-subscription".equals(action)) {
            SpeedCore.refreshSubscription();
            return jsonResponse(SpeedCore.stateJson());
        }
        if ("update-resources".equals(action)) {
            // The flag is set before the background task is queued, so repeated requests while an
            // update is running do not start another RefreshTask. The previous error is cleared
            // for the new run.
            if (!SpeedCore.resourceUpdating) {
                SpeedCore.resourceUpdating = true;
                SpeedCore.resourceError = "";
                App.runOnBackground(new RefreshTask(14));
            }
            return jsonResponse(SpeedCore.stateJson());
        }
        // Any other action under the API prefix gets a 404.
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Unknown speed action");
    }
}
