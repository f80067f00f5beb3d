/*
 * Both tests start the AppServer singleton, fetch pages at its loopback address with request, and
 * stop it in finally. answersOnLocalhost checks that /parse embeds its jxs and url query values as
 * script strings, that the root page links /action, that the guard page opens behind its token,
 * and that a form POST to /action posts a ServerEvent. The test object registers itself on
 * EventBus only just before that POST, so events holds only what /action posts. The second test
 * fetches the speed pages through URLs derived from SpeedCore.controlUrl, plus the TMDB debug
 * pages.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.speed.SpeedCore;
import event.ServerEvent;

/** The app's own server answers on the loopback address: a route, the push page and /action. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

    /**
     * Filled by onServerEvent while this test is registered on EventBus, then read by the
     * assertions.
     */
    public final List<ServerEvent> events = new ArrayList<>();

    @Subscribe
    public void onServerEvent(ServerEvent event) {
        events.add(event);
    }

    /**
     * A null body sends a plain GET; a body turns the request into a form POST by enabling output
     * and writing the UTF-8 bytes.
     */
    static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void answersOnLocalhost() throws Exception {
        AppServer.instance.start();
        // URLs built with getAddress(false) are rewritten to this base below, so every request
        // reaches the same server at this address.
        String base = AppServer.instance.getAddress(true);
        try {
            String parse = request(base + "/parse?jxs=https%3A%2F%2Fjx.test%2F%3Furl%3D&url=abc", null);
            assertTrue(parse.contains("var jxs = \"https://jx.test/?url=\"") && parse.contains("var url = \"abc\""));
            // A url with '&' stays usable in the page's script: no HTML entity such as "&amp;".
            parse = request(base + "/parse?jxs=&url=https%3A%2F%2Fv.test%2Fp%3Fa%3D1%26b%3D2", null);
            assertTrue(parse, parse.matches("(?s).*var url = \"https://v\\.test/p\\?a=1(&|\\\\u0026)b=2\".*"));
            assertTrue(request(base + "/", null).contains("/action"));
            // The Home Guard page, behind its token.
            String guard = HomeGuardHandler.getAccessUrl().replace(AppServer.instance.getAddress(false), base);
            assertTrue(request(guard, null).contains("Home Guard"));
            EventBus.getDefault().register(this);
            // The form's text is the encoded config URL; the response body must be exactly "OK",
            // and the decoded URL must arrive in the single event.
            assertEquals("OK", request(base + "/action", "do=setting&text=" + "http%3A%2F%2Fconfig.test%2Fapi.json"));
            assertEquals(1, events.size());
            assertEquals(AppServer.SETTING, events.get(0).type);
            assertEquals("http://config.test/api.json", events.get(0).url);
        } finally {
            EventBus.getDefault().unregister(this);
            AppServer.instance.stop();
        }
    }

    /** The pages the Speed dialog's QR codes and the TMDB debug switch open, over their API routes. */
    @Test
    public void servesSpeedAndTmdbDebugPages() throws Exception {
        AppServer.instance.start();
        String base = AppServer.instance.getAddress(true);
        try {
            // The control URL keeps its query string; only the address is swapped for the one the
            // server answers on.
            String control = SpeedCore.controlUrl().replace(AppServer.instance.getAddress(false), base);
            assertTrue(request(control, null).contains("/speed/api/"));
            // Other speed routes are reached by replacing the "/speed?" prefix, so each keeps the
            // same query string.
            assertTrue(request(control.replace("/speed?", "/speed/dl?"), null).contains("download-url"));
            assertTrue(request(control.replace("/speed?", "/speed/api/status?"), null).contains("\"state\""));
            com.bumptech.glide.d_2.M(true, "tmdb_debug");
            assertTrue(request(base + "/tmdbdebug", null).contains("/api/"));
            assertTrue(request(base + "/tmdbdanmu", null).contains("danmaku-search"));
        } finally {
            com.bumptech.glide.d_2.M(false, "tmdb_debug");
            AppServer.instance.stop();
        }
    }
}
