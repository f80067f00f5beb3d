/*
 * Opens HomeGuardActivity so its HTTP server runs, saves a port and requests the address the
 * screen shows. It then checks the status and body of each endpoint. The `get` helper asserts a
 * status code and reads the body from the stream that fits that code. The `finally` block stops
 * the activity and the shared AppServer instance.
 */
package app.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.github.tvbox.osc.ui.activity.HomeGuardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.server.AppServer;
import app.server.HomeGuardHandler;

/**
 * The computer side of Home Guard: the address the TV screen shows opens the page, whose
 * endpoints give the setup command for the saved port, the TV's diagnostics and the setup script;
 * a wrong token, a write and an unknown action are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGuardPageTest {

    static String get(String url, int code) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, code, conn.getResponseCode());
        // HttpURLConnection throws on getInputStream for a status of 400 or more, so the error
        // stream is read for those codes.
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pageFromTheScreenAddress() throws Exception {
        ActivityController<HomeGuardActivity> controller = Robolectric.buildActivity(HomeGuardActivity.class).setup();
        HomeGuardActivity activity = controller.get();
        try {
            // Saved after the screen is set up; the command endpoint reads it, so the repair
            // command must end in ":5566 repair".
            activity.getSharedPreferences("home_guard_setup", Context.MODE_PRIVATE).edit().putInt("port", 5566).commit();
            String shown = HomeGuardHandler.getAccessUrl();
            assertTrue(activity.addressText.getText().toString().contains(shown));
            // The shown address is rewritten from the getAddress(false) form to the
            // getAddress(true) form before any request is sent.
            String page = shown.replace(AppServer.instance.getAddress(false), AppServer.instance.getAddress(true));
            String base = page.substring(0, page.indexOf("?"));
            String token = page.substring(page.indexOf("?"));
            assertTrue(get(page, 200).contains("Home Guard"));
            String command = get(base + "/commands" + token + "&action=repair", 200);
            // The command must embed the script URL with the same token and a closing quote right
            // after it.
            assertTrue(command, command.contains("/homeguard/setup.py" + token + "'") && command.endsWith(":5566 repair\n"));
            assertTrue(get(base + "/setup.py" + token, 200).length() > 0);
            // The screen hands its diagnostics to the page.
            assertEquals(HomeGuardHandler.diagnosticsProvider.call(), get(base + "/diagnostics" + token, 200));
            get(base + "/commands" + token + "&action=rm", 400);
            get(base + "/log?token=wrong", 403);
            HttpURLConnection post = (HttpURLConnection) new URL(base + "/log" + token).openConnection();
            // The method other than GET is expected to give 405, not 404.
            post.setRequestMethod("DELETE");
            assertEquals(405, post.getResponseCode());
        } finally {
            controller.pause().stop().destroy();
            AppServer.instance.stop();
        }
    }
}
