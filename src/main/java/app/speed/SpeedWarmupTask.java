/*
 * Polls the local HTTP proxy on port 8891 until it answers, then switches app traffic onto it.
 * Polling continues only while the start count still equals this task's generation, the app is in
 * the foreground, SpeedCore.state is 4 and the proxy is not yet enabled. The same checks are
 * repeated under SpeedCore.lock before bindProxy, so a restart or state change after the loop
 * stops the switch.
 */
package app.speed;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;

import app.log.Logger;
import app.network.HttpClientManager;
import app.network.ManagerHolder;
import app.util.Toast;
import com.github.tvbox.osc.App;

public final class SpeedWarmupTask implements Runnable {
    public final int generation;

    public SpeedWarmupTask(int generation) {
        this.generation = generation;
    }

    @Override
    public void run() {
        final int expectedGeneration = this.generation;
        final long startedAt = System.currentTimeMillis();
        long lastNoticeAt = 0L;
        while (SpeedCore.startCount == expectedGeneration
                && App.isForeground()
                && SpeedCore.state == 4
                && !SpeedCore.proxyEnabled) {
            boolean healthy = false;
            HttpURLConnection conn = null;
            try {
                final Proxy probe = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress("127.0.0.1", 8891));
                conn = (HttpURLConnection) new URL("http://connect.rom.miui.com/generate_204").openConnection(probe);
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.setInstanceFollowRedirects(false);
                // Any 2xx or 3xx answer counts as healthy; redirects are not followed, so a 3xx is
                // judged on its own. Exceptions just lead to another attempt.
                final int code = conn.getResponseCode();
                healthy = code >= 200 && code < 400;
            } catch (Throwable ignored) {
            } finally {
                if (conn != null) conn.disconnect();
            }
            if (healthy) break;
            final long now = System.currentTimeMillis();
            // A toast appears only after 15 seconds of failures, then at most once every 30
            // seconds.
            if (now - startedAt > 15000 && now - lastNoticeAt > 30000) {
                lastNoticeAt = now;
                Toast.show("Speed 预热中，流量暂走直连…");
            }
            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                // The interrupt flag is restored but not acted on: the loop keeps going until its
                // conditions change or the proxy answers.
                Thread.currentThread().interrupt();
            }
        }

        synchronized (SpeedCore.lock) {
            if (SpeedCore.startCount != expectedGeneration
                    || !App.isForeground()
                    || SpeedCore.state != 4
                    || SpeedCore.proxyEnabled) {
                return;
            }
            SpeedCore.bindProxy();
        }
        // Unused read of the shared proxy selector
        final ProxySelector selector = HttpClientManager.systemProxySelector;
        // Proxy setup, the notice and pending actions run outside the lock, only after bindProxy
        // succeeded.
        ManagerHolder.manager.setProxyUrl("http://127.0.0.1:8891");
        Toast.show("Speed 已接管 · http 8891");
        Logger.info("SpeedCore: warm-up done, app traffic goes through http 8891");
        SpeedCore.runPendingProxyActions();
    }
}
