/*
 * Holds process-wide proxy state along with URL, QR-code and file-size helpers. setProxyUrl stores
 * the new proxy address, reapplies it to the shared HTTP manager, resets the speed manager, bumps
 * generation and clears the failure counters, then starts a background GenerationTask when a proxy
 * is set. checkProxyConnectivity probes the proxy with its own short-timeout client. Under the
 * class lock, and only while generation and the saved URL still match, it counts failures,
 * switches the proxy off after three in a row and back on after one success, and queues another
 * GenerationTask 30 seconds later. resolveUrl maps custom schemes onto the local AppServer address
 * and otherwise rewrites the device's own host to 127.0.0.1.
 */
package app.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.github.ralmelia.utils.Defaults;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.EnumMap;
import java.util.concurrent.TimeUnit;

import app.network.CustomProxySelector;
import app.network.HttpClientManager;
import app.network.ManagerHolder;
import app.server.AppServer;
import app.speed.SpeedCore;
import app.speed.SpeedCoreHolder;
import lifecycle.AppPrefs;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.ProxyLogger;

/**
 * Every member is static; setProxyUrl is a static synchronized method, so it shares the
 * ProxyManager.class lock with the update block in checkProxyConnectivity, and the two never
 * interleave their counter updates.
 */
public abstract class ProxyManager {

    /** 当前网络代际，每次代理变更时递增，防止过时检测干扰 */
    public static volatile int generation;

    public static volatile DialogUtils proxyProbe = new DialogUtils();

    /** 连续失败计数，连续 3 次失败触发临时直连 */
    public static int failCount;

    /** 是否处于临时直连模式 */
    public static boolean fallbackActive;

    /** 上次提示临时直连的时间 */
    public static long lastFallbackTime;

    /**
     * 切换代理地址（null/空=禁用）
     */
    public static synchronized void setProxyUrl(String proxyUrl) {
        ProxySelector systemProxySelector = HttpClientManager.systemProxySelector;
        HttpClientManager manager = ManagerHolder.manager;
        // A null and an empty URL are both stored as an empty string.
        HttpClientManager.getProxyConfig().setProxyUrl(TextUtils.isEmpty(proxyUrl) ? "" : proxyUrl);
        manager.applyProxy();
        manager.okHttpClient = null;
        SpeedCoreHolder.DEFAULT_MANAGER.reset();
        // Raising generation makes every probe queued for the earlier proxy fail
        // isCurrentGeneration and stop instead of acting on the new one.
        generation++;
        failCount = 0;
        fallbackActive = false;
        // Starting five minutes below the clock's zero lets the first fallback message through:
        // with elapsedRealtime at 0 or more, now minus -300000 is at least 300000.
        lastFallbackTime = -300000;
        if (TextUtils.isEmpty(proxyUrl)) {
            ManagerHolder.manager.setProxyEnabled(false);
        } else {
            ManagerHolder.manager.setProxyEnabled(true);
            // The probe chain carries this generation and URL, so a later call to setProxyUrl ends
            // it.
            final int gen = generation;
            final String url = proxyUrl;
            App.runOnBackground(new GenerationTask(url, gen,0));
        }
    }

    /**
     * 统一 URL 解析入口：把 clan/local/assets/file/proxy 协议 URL 转为本地服务的 HTTP 地址
     *
     * @param url 原始 URL（clan:/// / local:// / assets:// / file:// / proxy:// / http/https）
     * @return 解析后的 HTTP URL
     */
    public static String resolveUrl(String url) {
        String scheme = getScheme2(url);
        if ("clan".equals(scheme)) {//clan:///
            return resolveUrl(normalizeClanUrl(url));
        }else if ("local".equals(scheme)) {//local://
            return url.replace("local://", AppServer.address.buildUrl("/"));
        } else if ("assets".equals(scheme)) {//assets://
            return url.replace("assets://", AppServer.address.buildUrl("/"));
        } else if ("file".equals(scheme)) {//file://
            return url.replace("file://", AppServer.address.buildUrl("/file/"));
        } else if ("proxy".equals(scheme)) {
            return url.replace("proxy://", AppServer.address.buildUrl("/proxy?"));
        } else {
            // Every other scheme, including http, https and none, goes through the host rewrite.
            return replaceProxyHost(url);
        }
    }

    /**
     * 规范化 clan 协议 URL
     * 1. 去除 /localhost 路径
     * 2. clan → file（协议等价替换）
     */
    public static String normalizeClanUrl(String url) {
        String result = url;
        if (result.contains("/localhost/")) {
            result = result.replace("/localhost/", "/");
        }
        if (result.startsWith("clan")) {
            result = "file" + result.substring("clan".length());
        }
        return result;
    }

    /** 生成二维码，失败时返回 null */
    public static Bitmap createQrCode(int size, int margin, String content) {
        try {
            // UTF-8 lets non-ASCII content encode; margin is the quiet-zone width handed straight
            // to the writer.
            EnumMap hashtable = new EnumMap(EncodeHintType.class);
            hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hashtable.put(EncodeHintType.MARGIN, margin);
            // size is in dp and converted to pixels for both sides, so the matrix is square.
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, AppUtils.dpToPx(size), AppUtils.dpToPx(size), hashtable);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and the rest opaque white, stored row by row
                    // to match setPixels with stride width.
                    pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any exception while encoding or allocating gives null, so callers must check before
            // drawing.
            return null;
        }
    }

    /** 递归计算文件或目录的大小（字节），null 返回 0 */
    public static long getFileSize(File file) {
        if (file == null) {
            return 0L;
        }
        // Anything that is not a directory reports length(), which is 0 for a path that does not
        // exist.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        File[] files = file.listFiles();
        // listFiles gives null for an unreadable directory, which then adds 0.
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 检测当前网络环境是否应使用代理
     */
    public static boolean shouldUseProxy() {
        String proxyUrl = AppPrefs.getProxyUrl();
        // All three must hold: a saved URL; SpeedCore running whenever that URL is a SpeedCore
        // proxy; and the HTTP manager reporting its proxy as active.
        return !TextUtils.isEmpty(proxyUrl)
                && (!SpeedCore.isSpeedProxy(proxyUrl) || SpeedCore.isProxyActive())
                && HttpClientManager.isProxyActive();
    }

    /**
     * 检测代理是否可达并更新状态。
     * 使用 GET 请求检测（连接失败/超时必失败，可捕获不可达）。
     * 连续失败 3 次才临时直连，成功一次即恢复使用代理。
     */
    public static void checkProxyConnectivity(int gen, String proxyUrl) {
        // Returning early here skips the network probe entirely for a task whose proxy has already
        // been replaced.
        if (!isCurrentGeneration(gen, proxyUrl)) return;

        boolean success = false;
        ProxySelector systemProxySelector = HttpClientManager.systemProxySelector;
        // A null or NO_PROXY result skips the probe and is counted as a failure.
        Proxy proxy = CustomProxySelector.createProxy(proxyUrl);

        if (proxy != null && proxy != Proxy.NO_PROXY) {
            try {
                // A separate client with 5-second connect and read timeouts keeps the probe off
                // the shared client and bounds how long a dead proxy blocks this thread.
                OkHttpClient client = new OkHttpClient.Builder()
                        .proxy(proxy)
                        .connectTimeout(5000, TimeUnit.MILLISECONDS)
                        .readTimeout(5000, TimeUnit.MILLISECONDS)
                        .build();
                Request request = new Request.Builder().url("http://connect.rom.miui.com/generate_204")
                        .get().build();
                try (Response response = client.newCall(request).execute()) {
                    int code = response.code();
                    // Any 2xx or 3xx counts as reachable; 4xx, 5xx or an exception counts as a
                    // failure.
                    success = code >= 200 && code < 400;
                }
            } catch (Exception e) {
                success = false;
            }
        }

        synchronized (ProxyManager.class) {
            // Checked again under the lock because the proxy may have changed while the probe was
            // running.
            if (!isCurrentGeneration(gen, proxyUrl)) return;

            // Sampled before the enable and disable calls, so the speed manager is reset only on a
            // real change.
            boolean wasActive = HttpClientManager.isProxyActive();

            if (success) {
                failCount = 0;
                ManagerHolder.manager.setProxyEnabled(true);
                if (fallbackActive) {
                    ProxyLogger.message("\u4ee3\u7406\u5df2\u6062\u590d\uff0c\u5df2\u6062\u590d\u4f7f\u7528\u4ee3\u7406");
                }
                fallbackActive = false;
            } else {
                failCount++;
                if (failCount >= 3) {
                    // Clamped at 3: the first two failures leave the proxy on, and the third and
                    // each later one keep it off until a single success.
                    failCount = 3;
                    ManagerHolder.manager.setProxyEnabled(false);
                    long now = SystemClock.elapsedRealtime();
                    // The message appears once per fallback episode, since only a success clears
                    // fallbackActive, and at most once every five minutes.
                    if (!fallbackActive && now - lastFallbackTime >= 5 * 60 * 1000L) {
                        lastFallbackTime = now;
                        fallbackActive = true;
                        ProxyLogger.message("\u4ee3\u7406\u8fde\u63a5\u4e0d\u4e0a\uff0c\u5df2\u4e34\u65f6\u76f4\u8fde");
                    }
                }
            }

            // 代理状态变化时同步更新
            if (wasActive != HttpClientManager.isProxyActive()) {
                SpeedCoreHolder.DEFAULT_MANAGER.reset();
            }
        }

        final int nextGen = gen;
        final String nextUrl = proxyUrl;
        // The check re-queues itself every 30 seconds with the same values, so the loop runs until
        // a generation or URL mismatch returns early above.
        App.runOnMainThreadDelayed(new GenerationTask(nextUrl, nextGen,1), 30_000);
    }

    /** 验证 generation + URL 均未变，防止过时检测用旧参数干扰新一代结果 */
    public static boolean isCurrentGeneration(int gen, String proxyUrl) {
        // Both must match; TextUtils.equals compares null-safely, so null and null count as equal.
        return gen == generation
                && TextUtils.equals(proxyUrl, AppPrefs.getProxyUrl());
    }

    /**
     * 从url字符串里提取 scheme 协议部分（小写），如 "file://xxx" 返回 "file"
     * 解析失败或 url 为 null 时返回""，防止调用方空指针
     */
    public static String getScheme2(String url) {
        String result = "";
        if (url != null) {
            // A string with no colon, such as a/b, has no scheme and yields an empty result.
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null) {
                result = scheme.toLowerCase().trim();
            }
        }
        return result;
    }

    /**
     * 如果url的主机是本机地址，把它换成 127.0.0.1，端口和其他部分不改
     */
    public static String replaceProxyHost( String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }

        String oldHost = Defaults.getHostAddress();
        if (oldHost.isEmpty()) {
            return url;  // oldHost 为空，直接返回原 URL
        }
        String newHost = "127.0.0.1" + ":";

        String oldPrefix = "http://" + oldHost + ":";
        String newPrefix = "http://" + newHost;

        String replaced = url.replace(oldPrefix, newPrefix);

        return replaced;
    }

    /**
     * 去除首尾空白和所有反斜杠后解析为 Uri
     */
    public static Uri parseUri(String spaceSamba) {
        String url1 = spaceSamba.trim();
        url1 = url1.replace("\\", "");
        return Uri.parse(url1);
    }
}
