package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.HttpClientManager;
import app.network.StandInServer;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP proxy setting as ProxyManager applies it: a reachable proxy passes the connectivity
 * check and the app's requests go through it; an unreachable one fails the periodic check three
 * times and the app falls back to direct connections.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyCheckTest {

    private static void setProxy(String url) {
        com.bumptech.glide.d_2.M(url, "proxy");
        ProxyManager.setProxyUrl(url);
    }

    @Test
    public void proxyIsCheckedAndFallsBackToDirect() throws Exception {
        try (StandInServer server = new StandInServer()) {
            checkAndFallBack(server);
        } finally {
            // The proxy setting is process-wide: later tests run without it.
            setProxy("");
        }
    }

    private static void checkAndFallBack(StandInServer server) throws Exception {
        setProxy(server.base);
        ProxyManager.checkProxyConnectivity(ProxyManager.generation, server.base);
        assertTrue(HttpClientManager.isProxyActive());
        assertFalse(ProxyManager.fallbackActive);
        // The host does not exist: only the proxy (the stand-in server) can answer.
        Request request = new Request.Builder().url("http://proxy-check.invalid/generate_204").build();
        try (Response response = HttpClientManager.getClient().newCall(request).execute()) {
            assertEquals(204, response.code());
        }

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + closedPort;
        setProxy(dead);
        ProxyManager.checkProxyConnectivity(ProxyManager.generation, dead);
        // Each check schedules the next one 30 s later on the main thread.
        long until = System.currentTimeMillis() + 20000;
        while (!ProxyManager.fallbackActive && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            Thread.sleep(300);
        }
        assertTrue(ProxyManager.fallbackActive);
        assertEquals(3, ProxyManager.failCount);
        assertFalse(HttpClientManager.isProxyActive());
    }
}
