/*
 * Serves a set of read-only Home Guard pages over the app's embedded NanoHTTPD server, gated by a
 * random token. getAccessUrl creates that token the first time it runs, starts the server and
 * returns a URL that carries the token. serve answers 403 to any request whose token parameter
 * does not match, so getAccessUrl must run before any request can succeed. Requests that pass are
 * routed by exact path to the log text, the restart trace, diagnostics, the setup script, a
 * generated setup command or the HTML page. Every reply is built by secureResponse, which adds
 * no-store, nosniff and no-referrer headers.
 */
package app.server;

import android.content.SharedPreferences;

import com.github.tvbox.osc.App;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;

import app.util.AppUtils;
import app.server.AppServer;
import app.assets.AssetReader;
import com.github.ralmelia.utils.Defaults;

public final class HomeGuardHandler implements Route {

    /**
     * Null until the first getAccessUrl call, and while it is null serve rejects every request.
     * This class never resets it once it is set.
     */
    public static volatile String token;
    /**
     * Returned unchanged by /homeguard/log. This class never writes it, and it starts empty so the
     * route never sends null.
     */
    public static volatile String logText = "";
    /**
     * Supplies the /homeguard/diagnostics text, and its result is cast to String. While it is
     * null, that route tells the user to open Home Guard on the TV.
     */
    public static volatile Callable diagnosticsProvider;

    /**
     * Synchronized so that two concurrent first calls cannot each generate a different token. The
     * server start is requested on every call, not only the first.
     */
    public static synchronized String getAccessUrl() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        AppServer.instance.start();
        return AppServer.instance.getAddress(false) + "/homeguard?token=" + token;
    }

    public static NanoHTTPD.Response secureResponse(NanoHTTPD.Response.IStatus status, String mimeType, String body) {
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(status, mimeType, body);
        response.addHeader("Cache-Control", "no-store");
        response.addHeader("X-Content-Type-Options", "nosniff");
        response.addHeader("Referrer-Policy", "no-referrer");
        return response;
    }

    @Override
    public final boolean matches(String uri) {
        return "/homeguard".equals(uri)
                || "/homeguard/log".equals(uri)
                || "/homeguard/restart".equals(uri)
                || "/homeguard/commands".equals(uri)
                || "/homeguard/diagnostics".equals(uri)
                || "/homeguard/setup.py".equals(uri);
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String uri, HashMap urlParams) {
        // The token is checked before the method, so a missing or wrong token gets 403 even on a
        // non-GET request.
        if (token == null || !token.equals(session.getParms().get("token"))) {
            return secureResponse(NanoHTTPD.Response.Status.FORBIDDEN, "text/plain", "Open the QR code shown on the TV.");
        }
        // Only GET gets past this check; HEAD, POST and every other method get 405.
        if (session.getMethod() != NanoHTTPD.Method.GET) {
            return secureResponse(NanoHTTPD.Response.Status.METHOD_NOT_ALLOWED, "text/plain", "Read only");
        }
        if ("/homeguard/log".equals(uri)) {
            return secureResponse(NanoHTTPD.Response.Status.OK, "text/plain", logText);
        }
        if ("/homeguard/restart".equals(uri)) {
            return secureResponse(NanoHTTPD.Response.Status.OK, "text/plain", AppUtils.readRestartTrace(App.instance));
        }
        if ("/homeguard/diagnostics".equals(uri)) {
            String diagnostics;
            // Copies the volatile field into a local once, so the null check and the call use the
            // same provider even if another thread replaces it.
            Callable provider = diagnosticsProvider;
            if (provider == null) {
                diagnostics = "Open Home Guard on the TV to view diagnostics.";
            } else {
                try {
                    diagnostics = (String) provider.call();
                } catch (Exception e) {
                    // Only the exception's class name reaches the client, not its message.
                    diagnostics = "Diagnostics unavailable: " + e.getClass().getSimpleName();
                }
            }
            return secureResponse(NanoHTTPD.Response.Status.OK, "text/plain", diagnostics);
        }
        if ("/homeguard/setup.py".equals(uri)) {
            return secureResponse(NanoHTTPD.Response.Status.OK, "text/plain", AssetReader.read("home_guard_setup.py"));
        }
        if ("/homeguard/commands".equals(uri)) {
            // A missing action defaults to enable. Any value other than enable, repair or disable
            // gets 400 before preferences are read.
            String action = (String) session.getParms().get("action");
            if (action == null) {
                action = "enable";
            }
            if (!"enable".equals(action) && !"repair".equals(action) && !"disable".equals(action)) {
                return secureResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", "Unknown action");
            }
            SharedPreferences sharedPreferences = App.instance.getSharedPreferences("home_guard_setup", 0);
            int port = sharedPreferences.getInt("port", 5555);
            String serial = Defaults.getIp() + ":" + port;
            // The script URL carries the same token, so when the command fetches setup.py, that
            // request passes the token check in serve.
            String script = AppServer.instance.getAddress(false) + "/homeguard/setup.py?token=" + token;
            // One-line command that downloads the setup script from this server and runs it
            return secureResponse(NanoHTTPD.Response.Status.OK, "text/plain", "python3 -c \"" + "import urllib.request; " + "exec(compile(urllib.request.urlopen('" + script + "', timeout=10).read(), 'home_guard_setup.py', 'exec'))" + "\" --serial " + serial + " " + action + "\n");
        }
        // matches accepts only six paths and five are handled above, so only /homeguard itself
        // reaches this point. An empty asset read is answered with 404.
        String page = AssetReader.read("homeguard.html");
        if (page.isEmpty()) {
            return secureResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Page missing");
        }
        return secureResponse(NanoHTTPD.Response.Status.OK, "text/html", page);
    }
}
