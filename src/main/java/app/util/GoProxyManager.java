package app.util;

import app.settings.RefreshTask;

import app.log.Logger;
import com.github.tvbox.osc.App;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GoProxyManager {
    public static volatile boolean proxyRunning = false;
    public static volatile Process proxyProcess = null;

    public static final AtomicBoolean resetInProgress = new AtomicBoolean(false);

    public static void resetPlayback() {
        // When a reset is already running, this call does not wait; it posts busyRetryTask to the
        // main thread 250 ms later and returns.
        if (!resetInProgress.compareAndSet(false, true)) {
            App.runOnMainThreadDelayed(busyRetryTask, 250);
            return;
        }
        try {
            File bin = findLocalBinary();
            if (bin != null) {
                Logger.info("GoProxy: leaving local playback, restarting to cancel orphan transfers");
                startProxy(bin);
            }
        } catch (Throwable t) {
            Logger.error("GoProxy: playback reset failed", t);
        } finally {
            // This runs whether the restart succeeded, threw or found no binary, so both flags are
            // released and another reset is queued 10000 ms later.
            resetInProgress.set(false);
            notifyPending.set(false);
            scheduleReset(10000);
        }
    }

    public static void scheduleReset(long delayMillis) {
        App.runOnMainThreadDelayed(resetTask, delayMillis);
    }

    public static final RefreshTask resetTask = new RefreshTask(16);
    public static final RefreshTask busyRetryTask = new RefreshTask(17);

    public static File findLocalBinary() {
        String abi = Arrays.toString(android.os.Build.SUPPORTED_ABIS);
        // Matches against the whole ABI list: for example, "[arm64-v8a, armeabi-v7a, armeabi]"
        // gives pvideo-arm64-v8a. x86_64 is tested before x86 because "x86_64" also contains
        // "x86", and armeabi-v7a is the fallback.
        String binName = abi.contains("x86_64") ? "pvideo-x86_64" : abi.contains("x86") ? "pvideo-x86" : abi.contains("arm64") ? "pvideo-arm64-v8a" : "pvideo-armeabi-v7a";
        File bin = new File(App.instance.getFilesDir(), binName);
        return bin.isFile() ? bin : null;
    }

    public static boolean isLocalProxyUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        try {
            URI u = URI.create(url);
            String h = u.getHost();
            int p = u.getPort();
            return ("127.0.0.1".equals(h) || "localhost".equalsIgnoreCase(h) || "::1".equals(h)) && (p == 1314 || p == 7944);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean pingProxy() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://127.0.0.1:1314/api/ping").openConnection();
            conn.setConnectTimeout(1200);
            conn.setReadTimeout(1200);
            conn.setUseCaches(false);
            // Any status other than 200, a refused connection or a timeout past 1200 ms counts as
            // not running.
            return conn.getResponseCode() == 200;
        } catch (Throwable ignored) {
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static void notifyProxyMismatch(String http, String https) {
        if (!isLocalProxyUrl(http) || https == null || https.isEmpty() || isLocalProxyUrl(https)) return;
        if (!notifyPending.compareAndSet(false, true)) return;
        App.runOnBackground(new RefreshTask(18));
    }

    public static final AtomicBoolean notifyPending = new AtomicBoolean(false);

    public static boolean startProxy(File bin) {
        if (proxyProcess != null) {
            try {
                proxyProcess.destroy();
            } catch (Throwable ignored) {
            }
        }
        proxyProcess = null;

        try {
            // pkill -f matches full command lines that contain the binary name, so it also stops
            // copies not held in proxyProcess.
            Process pk = new ProcessBuilder("pkill", "-f", bin.getName())
                    .redirectErrorStream(true)
                    .start();
            // 排空 pkill 的输出。
            try (InputStream pkOut = pk.getInputStream()) {
                byte[] buf = new byte[1024];
                //noinspection StatementWithEmptyBody
                while (pkOut.read(buf) != -1) {
                }
            }
            pk.waitFor();
        } catch (Throwable ignored) {
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag makes the later sleeps in this method throw at once, so
            // the ping loop then retries without pausing.
            Thread.currentThread().interrupt();
        }


        try {
            String binPath = bin.getAbsolutePath();
            Runtime.getRuntime().exec("chmod 755 " + binPath).waitFor();
            proxyProcess = new ProcessBuilder(binPath, "-port", "1314").redirectErrorStream(true).start();
            // The helper's log output is read until it exits, so a full pipe cannot block it.
            final InputStream proxyOut = proxyProcess.getInputStream();
            new Thread(() -> {
                try (InputStream in = proxyOut) {
                    byte[] buf = new byte[1024];
                    //noinspection StatementWithEmptyBody
                    while (in.read(buf) != -1) {
                    }
                } catch (Throwable ignored) {
                }
            }, "GoProxy-output").start();
        } catch (Throwable t) {
            Logger.error("GoProxy: start failed", t);
            proxyProcess = null;
            return false;
        }

        // The loop makes up to 10 attempts with 500 ms between them. When each ping is refused at
        // once, the method gives up after about 5 s, on top of the 200 ms pause above.
        for (int i = 0; i < 10; i++) {
            if (pingProxy()) {
                Logger.info("GoProxy: proxy is up");
                App.runOnMainThread(new RefreshTask(19));
                return true;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Logger.warn("GoProxy: proxy did not respond after restart");
        return false;
    }
}
