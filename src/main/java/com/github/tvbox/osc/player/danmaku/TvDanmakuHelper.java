/*
 * Loads danmaku XML into a DanmakuView and keeps the view in step with the player. The public
 * calls (load, reload, unload, stop, destroy) bump the shared generation counter and set state on
 * the caller's thread. They then post view work to the main-thread handler and queue byte fetching
 * on a single-thread executor. A fetch can be a local file read, a polling wait for asynchronously
 * produced sources, or an HTTP GET with one retry and a second client for https. The prepared
 * callback and the polling loop stop once their generation is no longer current, and
 * updateProgress, pause and resume touch the view only after state is READY.
 */
package com.github.tvbox.osc.player.danmaku;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.base.ConsumeTouch;
import androidx.base.GenerationTask;
import androidx.base.IndexedThreadFactory;
import androidx.base.SpeedTask;
import androidx.base.StateTask;
import androidx.base.UncaughtGuard;

import com.github.tvbox.osc.util.LOG;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 弹幕加载/生命周期调度器。
 *
 * 这层只负责：
 *   - 决定当前应不应该触发一次新的弹幕预加载
 *   - 管理 generation / 取消 / 状态机
 *   - 把必要的 UI 操作切换到主线程
 *
 * 具体的字节获取在后台线程执行。
 */
public final class TvDanmakuHelper {

    private static final String TAG = "DanmakuFlow";

    // 全局未捕获异常兜底只安装一次
    public static final AtomicBoolean uncaughtGuardInstalled = new AtomicBoolean(false);

    /**
     * LOADING is set by load before the fetch is queued, READY by PreparedCallback.prepared, and
     * IDLE by every reset path.
     */
    public enum State { IDLE, LOADING, READY }

    public final DanmakuView view;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread means fetches run one at a time in submission order. destroy shuts it
     * down with shutdownNow, and load returns early once destroyed, so nothing is submitted after
     * that.
     */
    public final ExecutorService executor;

    // 每次 load / reload / unload / stop / destroy 都会推进 generation。
    // 老的 fetch / callback 只要发现不是最新 generation，就自动失效退出。
    public final AtomicInteger generation = new AtomicInteger();
    public final AtomicReference<State> state = new AtomicReference<>(State.IDLE);

    public DanmakuContext danmakuContext;
    /**
     * -1 means no position is known yet. While not READY, updateProgress stores the latest
     * position here, and prepared later seeks to it. releaseView resets it to -1.
     */
    public volatile long lastSeekPosition = -1L;
    /**
     * Tri-state: null means unknown, which makes the next READY updateProgress call pause or
     * resume the view whatever value it passes. load and every reset set it back to null.
     */
    public volatile Boolean playing;
    public volatile long releasedAtMs = 0L;
    public volatile boolean destroyed = false;
    public final AtomicInteger cancelCount = new AtomicInteger();

    /**
     * Reset to "" by unload, reload, stop and destroy, so a later load of the same URL is not
     * taken for a reuse or a duplicate.
     */
    public String currentUrl = "";
    /**
     * Start time on the elapsedRealtime clock, used by load to drop repeat requests within 250 ms.
     */
    public long loadStartMs = 0L;
    /**
     * Read by prepared to decide between show and hide. setWantShow updates it, and load forces it
     * to true.
     */
    public boolean wantShow = true;
    public volatile float speed = 1f;

    public TvDanmakuHelper(DanmakuView view) {
        this.view = view;
        this.executor = Executors.newSingleThreadExecutor(new IndexedThreadFactory(5));
        if (view != null) {
            view.setOnTouchListener(new ConsumeTouch(1));
        }
        // compareAndSet lets only the first helper created in the process install the guard; every
        // later constructor returns here.
        if (!uncaughtGuardInstalled.compareAndSet(false, true)) {
            return;
        }
        // The current default handler is captured and handed to the new guard before the default
        // is replaced.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtGuard(previous, 1));
    }

    public static void logFetch(String message) {
        Log.i(TAG, message);
    }

    /**
     * For example, a 200-character URL becomes its first 120 characters plus "…". null becomes "".
     */
    public static String truncateUrl(String url) {
        if (url == null) return "";
        return url.length() > 120 ? url.substring(0, 120) + "…" : url;
    }

    /**
     * Any http, https or file URL is accepted. A bare absolute path is accepted only if it
     * contains ".xml" somewhere, so "/sdcard/a.xml.part" passes and "/sdcard/a.json" fails.
     * Anything else makes load call unload.
     */
    public static boolean isLoadable(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.startsWith("http://") || url.startsWith("https://")) return true;
        if (url.startsWith("file://")) return true;
        return url.startsWith("/") && (url.endsWith(".xml") || url.contains(".xml"));
    }

    // 地址里带 "_auto_" 或 "/auto" 的弹幕源按异步生成处理，需要轮询等待
    public static boolean isAsyncRef(String url) {
        // The match is case-insensitive and can fall anywhere in the string, so "/AUTO" or a
        // segment such as "/autoplay" also counts as async.
        if (TextUtils.isEmpty(url)) return false;
        String lower = url.toLowerCase();
        return lower.contains("_auto_") || lower.contains("/auto");
    }

    public static String classifySource(String url) {
        if (TextUtils.isEmpty(url)) return "empty";
        // Loopback prefixes are tested before the generic http prefix; otherwise they would be
        // classed as "http". This check is case-sensitive, and the result only feeds log lines
        // here.
        if (url.startsWith("http://127.0.0.1") || url.startsWith("http://localhost")) return "local-http";
        if (url.startsWith("http://") || url.startsWith("https://")) return "http";
        if (url.startsWith("file://")) return "file";
        if (url.startsWith("/")) return "path";
        return "unsupported";
    }

    // 粗略判断 xml 是否写完：去掉尾部空白后须以 '>' 结尾，
    // 且末尾 64 字节内最后一个 '<' 紧跟 '/'（即以闭合标签结尾）。
    public static boolean isCompleteXml(byte[] data) {
        // Worked example: "<i><d>x</d></i>\n" is 16 bytes. Trimming leaves end=15 with '>' at
        // index 14, the backward scan finds '<' at 11, and index 12 is '/', so it is complete. A
        // self-closing "<a/>" ending fails because the last '<' is followed by 'a'.
        if (data == null) return false;
        int len = data.length;
        // Anything shorter than 16 bytes is treated as incomplete.
        if (len < 16) return false;
        int end = len;
        while (end > 0) {
            byte c = data[end - 1];
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') end--;
            else break;
        }
        if (end < 4 || data[end - 1] != '>') return false;
        int gt = end - 1;
        int lt = -1;
        // Only the final 64 bytes before end are scanned, so a closing tag longer than about 63
        // bytes yields false.
        int scanStart = Math.max(0, end - 64);
        for (int i = gt - 1; i >= scanStart; i--) {
            if (data[i] == '<') { lt = i; break; }
        }
        if (lt < 0) return false;
        return lt + 1 < end && data[lt + 1] == '/';
    }

    /**
     * Returns null for an empty path, a missing or unreadable file, a length of 0 or above 48 MiB,
     * a short read, or any exception.
     */
    public static byte[] readFileBytes(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File f = new File(path);
        if (!f.isFile() || !f.canRead()) return null;
        long len = f.length();
        if (len <= 0 || len > 48L * 1024 * 1024) return null;
        byte[] bytes = new byte[(int) len];
        try (FileInputStream in = new FileInputStream(f)) {
            int offset = 0;
            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // array is full or EOF.
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) break;
                offset += read;
            }
            // If the file shrank during the read, EOF arrives early and null is returned. If it
            // grew, only the first len bytes are kept.
            return offset == bytes.length ? bytes : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Runs on the caller's thread and returns at the first matching case: unsupported reference,
     * ready reuse, recent duplicate, or a new fetch.
     */
    public final void load(float speed, String url) {
        if (destroyed || view == null) return;
        wantShow = true;
        this.speed = speed;
        logFetch("load enter wantShow=true speed=" + speed + " state=" + state.get() + " type=" + classifySource(url) + " url=" + truncateUrl(url));
        // An unsupported reference clears any current load through unload, which advances the
        // generation so in-flight work for the old URL goes stale.
        if (!isLoadable(url)) {
            logFetch("load release reason=unsupportedRef accepted=" + isLoadable(url) + " url=" + truncateUrl(url));
            unload();
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // The same URL that is already READY is not fetched again. Only the state task is posted
        // and the new speed applied.
        if (TextUtils.equals(url, currentUrl) && state.get() == State.READY) {
            logFetch("load reuseReady url=" + truncateUrl(url));
            mainHandler.post(new StateTask(1, this));
            applySpeed(speed);
            return;
        }
        // A repeat of a URL still LOADING is dropped only within 250 ms. For example, a call 100
        // ms after the first is ignored, while one 300 ms later starts a new generation and
        // refetches.
        if (TextUtils.equals(url, currentUrl) && state.get() == State.LOADING && (now - loadStartMs) < 250L) {
            logFetch("load skipDuplicateLoading ageMs=" + (now - loadStartMs) + " wantShow=true speed=" + speed + " url=" + truncateUrl(url));
            return;
        }
        // The generation is incremented before any task is created, so both the posted task and
        // the fetch carry the new value, and work from earlier generations sees a mismatch.
        int gen = generation.incrementAndGet();
        currentUrl = url;
        loadStartMs = now;
        state.set(State.LOADING);
        playing = null;
        logFetch("load newTask gen=" + gen + " url=" + truncateUrl(url));
        mainHandler.post(new GenerationTask(this, gen, 1));
        executor.execute(new FetchTask(this, gen, url, 1));
    }

    /**
     * Unlike load, reload, stop and destroy, this does not check the destroyed flag.
     */
    public final void unload() {
        int gen = generation.incrementAndGet();
        currentUrl = "";
        state.set(State.IDLE);
        playing = null;
        mainHandler.post(new GenerationTask(this, gen, 0));
    }

    /**
     * Clearing currentUrl and state first stops load from matching its reuse or duplicate checks,
     * so the same URL is always refetched. The generation rises twice, for example from 7 to 8
     * here and to 9 in load.
     */
    public final void reload(float speed, String url) {
        if (destroyed) return;
        generation.incrementAndGet();
        state.set(State.IDLE);
        currentUrl = "";
        playing = null;
        load(speed, url);
    }

    public final void applySpeed(float speed) {
        // Does nothing while danmakuContext is null, including after releaseView. load still
        // stores the speed field first.
        if (destroyed || danmakuContext == null) return;
        mainHandler.post(new SpeedTask(this, speed));
    }

    /**
     * 同步播放状态与进度到弹幕视图。
     * READY 之前只记录位置，不操作 view。
     */
    public final void updateProgress(long positionMs, boolean playing) {
        // Before READY only the position is stored, so prepared can seek there once the view is
        // ready.
        if (destroyed || view == null) return;
        if (state.get() != State.READY) {
            lastSeekPosition = positionMs;
            return;
        }
        try {
            // Boxed-versus-primitive comparison: null counts as a change, so the first READY
            // update always applies pause or resume.
            boolean flipped = this.playing == null || this.playing != playing;
            if (flipped) {
                this.playing = playing;
                if (playing) {
                    view.resume();
                } else {
                    view.pause();
                }
            }
            // 只有位置相对上次跳变超过 4s 才 seekTo，避免每次进度更新都触发弹幕回放
            boolean userJump = lastSeekPosition >= 0
                    && Math.abs(positionMs - lastSeekPosition) > 4000L;
            // Example: last 10000 and now 10500 gives no seek; now 20000 gives a difference of
            // 10000, above 4000, so it seeks. A difference of exactly 4000 does not seek.
            if (userJump) {
                view.seekTo(positionMs);
            }
            if (flipped || userJump) {
                logFetch("progress flipped=" + flipped + " playing=" + playing
                        + " userJump=" + userJump + " positionMs=" + positionMs
                        + " lastSeekMs=" + lastSeekPosition);
            }
            // Updated on every call, so the 4-second test compares against the previous update
            // rather than the last seek, and steady playback never triggers a seek.
            lastSeekPosition = positionMs;
        } catch (Throwable ignore) {
        }
    }

    public final void pause() {
        if (destroyed || view == null) return;
        // Logs only on a real change from playing to paused, so repeated pause calls stay quiet.
        boolean logIt = playing != null && playing;
        // The flag is recorded even before READY, and the view is paused only once it is ready.
        playing = Boolean.FALSE;
        if (state.get() == State.READY) {
            try {
                view.pause();
            } catch (Throwable ignore) {
            }
        }
        if (logIt) {
            logFetch("ctrl pause state=" + state.get() + " lastSeekMs=" + lastSeekPosition);
        }
    }

    public final void resume() {
        if (destroyed || view == null) return;
        // Logs only on a change from paused to playing.
        boolean logIt = playing != null && !playing;
        playing = Boolean.TRUE;
        if (state.get() == State.READY) {
            try {
                // 先把 pausedPosition 对齐到上次位置再 resume
                boolean aligned = false;
                if (lastSeekPosition >= 0) {
                    // Writing pausedPosition before resume makes the view continue from the stored
                    // position. When that fails, the seekTo after resume is used instead.
                    aligned = alignPausedPosition(lastSeekPosition);
                }
                view.resume();
                // 对齐失败时用 seekTo 兜底
                if (lastSeekPosition >= 0 && !aligned) {
                    view.seekTo(lastSeekPosition);
                }
            } catch (Throwable ignore) {
            }
        }
        if (logIt) {
            logFetch("ctrl resume state=" + state.get() + " lastSeekMs=" + lastSeekPosition);
        }
    }

    // 反射把 DanmakuView.handler 的 pausedPosition 写成指定位置；
    // 字段不存在时此后不再尝试。
    public static volatile boolean alignDisabled = false;
    /**
     * Returns true only if both reflective lookups succeeded and the long was written.
     */
    public final boolean alignPausedPosition(long positionMs) {
        if (alignDisabled || positionMs < 0 || view == null) return false;
        try {
            // The Field objects are cached in static fields that all helpers share, so the lookup
            // runs once per process.
            Field hf = handlerField;
            if (hf == null) {
                hf = DanmakuView.class.getDeclaredField("handler");
                hf.setAccessible(true);
                handlerField = hf;
            }
            Object handler = hf.get(view);
            // A null handler returns false without disabling future attempts.
            if (handler == null) return false;
            Field pf = pausedPositionField;
            if (pf == null) {
                // getDeclaredField searches only the handler's own runtime class, not its
                // superclasses, and the cached field assumes every view's handler has that same
                // class.
                pf = handler.getClass().getDeclaredField("pausedPosition");
                pf.setAccessible(true);
                pausedPositionField = pf;
            }
            pf.setLong(handler, positionMs);
            return true;
        } catch (NoSuchFieldException e) {
            alignDisabled = true;
            logFetch("alignPausedPosition disabled reason=NoSuchField msg=" + e.getMessage());
            return false;
        } catch (Throwable t) {
            logFetch("alignPausedPosition failed err=" + t.getClass().getSimpleName() + " msg=" + t.getMessage());
            return false;
        }
    }

    public static volatile Field handlerField;
    public static volatile Field pausedPositionField;

    public final void stop() {
        // Resets like unload, but returns once destroyed and posts the state task instead of a
        // generation task.
        if (destroyed) return;
        generation.incrementAndGet();
        state.set(State.IDLE);
        currentUrl = "";
        playing = null;
        mainHandler.post(new StateTask(0, this));
    }

    public final void setWantShow(boolean show) {
        if (destroyed || view == null) return;
        // The flag is stored before posting, so a prepared callback that runs first still sees the
        // new value.
        wantShow = show;
        mainHandler.post(new ControllerHolder(this, show));
    }

    public final void destroy() {
        if (destroyed) return;
        // The flag is set first, so a second destroy call, and every guarded public method,
        // returns early from then on.
        destroyed = true;
        generation.incrementAndGet();
        cancelCount.incrementAndGet();
        cachedUrl = "";
        cachedBytes = null;
        state.set(State.IDLE);
        currentUrl = "";
        playing = null;
        // Drops every pending post made through this handler, including earlier generation and
        // speed tasks. The final state task is posted afterwards so it survives the clearing.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new StateTask(0, this));
        // shutdownNow interrupts a running fetch. The sleep in waitAsyncBytes then throws
        // InterruptedException, which fetchBytes catches, restoring the interrupt flag.
        executor.shutdownNow();
    }

    public final void releaseView() {
        // Each step has its own try, so a failure in hide or setCallback does not skip release.
        try {
            if (view != null) {
                view.hide();
                view.setCallback(null);
            }
        } catch (Throwable ignore) {
        }
        try {
            if (view != null) view.release();
        } catch (Throwable ignore) {
        }
        // Clearing the context makes applySpeed a no-op, and the -1 position keeps a later
        // prepared from seeking to an old spot.
        danmakuContext = null;
        lastSeekPosition = -1L;
        releasedAtMs = SystemClock.elapsedRealtime();
    }

    public volatile String cachedUrl = "";
    public volatile byte[] cachedBytes = null;

    // 拉取一次；结果不是完整 xml 时再拉一次，取完整或更长的那份。
    public static HttpFetch fetch(String url) {
        // Example: a first fetch of 30000 incomplete bytes followed by 30500 incomplete bytes
        // returns the second result because it is longer. If the first fetch returned null bytes,
        // no retry is made.
        HttpFetch r = fetchHttp(url);
        byte[] bytes = r.bytes;
        if (bytes != null && !isCompleteXml(bytes)) {
            logFetch("fetch http retry reason=incomplete bytes=" + bytes.length + " url=" + truncateUrl(url));
            HttpFetch r2 = fetchHttp(url);
            byte[] bytes2 = r2.bytes;
            if (bytes2 != null && isCompleteXml(bytes2)) {
                logFetch("fetch http retry success bytes=" + bytes2.length + " url=" + truncateUrl(url));
                return r2;
            }
            if (bytes2 != null && bytes2.length > bytes.length) return r2;
        }
        return r;
    }

    /**
     * bytes is null on any failure. code is the last HTTP status seen, or -1 when no response
     * arrived.
     */
    public static final class HttpFetch {
        public final byte[] bytes;
        public final int code;
        public HttpFetch(byte[] b, int c) {
            bytes = b;
            code = c;
        }
    }

    public static volatile OkHttpClient relaxedClient;

    public static OkHttpClient getRelaxedClient() {
        // Double-checked lazy initialisation. The volatile field makes the built client visible to
        // other threads, and the lock ensures it is built once.
        if (relaxedClient != null) return relaxedClient;
        synchronized (TvDanmakuHelper.class) {
            if (relaxedClient != null) return relaxedClient;
            try {
                final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory load the platform's default trust
                // store.
                tmf.init((KeyStore) null);
                X509TrustManager platformTrust = null;
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        platformTrust = (X509TrustManager) tm;
                        break;
                    }
                }
                if (platformTrust == null) throw new IllegalStateException("no X509TrustManager");
                final SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(null, new TrustManager[]{platformTrust}, new SecureRandom());
                // Uses the platform X509 trust manager with longer timeouts (20 s connect, 90 s
                // read, 30 s write).
                relaxedClient = new OkHttpClient.Builder()
                        .sslSocketFactory(ctx.getSocketFactory(), platformTrust)
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(90, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
            } catch (Throwable t) {
                LOG.e("TvDanmaku relaxed client init failed: " + t.getMessage());
                // Fallback client, built if any setup step throws. It keeps the library's default
                // TLS setup, sets no write timeout, and is cached like the main one.
                relaxedClient = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(90, TimeUnit.SECONDS)
                        .build();
            }
            return relaxedClient;
        }
    }

    public static HttpFetch fetchHttp(String urlString) {
        // The OkGo client is tried first. Only a non-empty body counts as success; an empty 200
        // body falls through to the retry.
        final OkHttpClient primary = OkGo.getInstance().getOkHttpClient();
        int lastCode = -1;
        try {
            HttpFetch r = fetchOnce(urlString, primary, "primary");
            byte[] bytes = r.bytes;
            lastCode = r.code;
            if (bytes != null && bytes.length > 0) {
                logFetch("fetch http success client=primary bytes=" + bytes.length + " url=" + truncateUrl(urlString));
                return r;
            }
        } catch (Throwable t) {
            logFetch("fetch http error client=primary err=" + t.getClass().getSimpleName() + " msg=" + t.getMessage() + " url=" + truncateUrl(urlString));
        }
        // 只有 https 才用宽松客户端再试一次
        if (!urlString.startsWith("https://")) return new HttpFetch(null, lastCode);
        try {
            HttpFetch r2 = fetchOnce(urlString, getRelaxedClient(), "relaxed");
            // A status from the second attempt replaces the primary's. If the second attempt
            // throws, the primary's status is kept.
            if (r2.code != -1) lastCode = r2.code;
            byte[] bytes = r2.bytes;
            if (bytes != null && bytes.length > 0) {
                logFetch("fetch http success client=relaxed bytes=" + bytes.length + " url=" + truncateUrl(urlString));
                return r2;
            }
        } catch (Throwable t) {
            logFetch("fetch http error client=relaxed err=" + t.getClass().getSimpleName() + " msg=" + t.getMessage() + " url=" + truncateUrl(urlString));
        }
        return new HttpFetch(null, lastCode);
    }

    public static HttpFetch fetchOnce(String urlString, OkHttpClient client, String clientName) throws IOException {
        Request req = new Request.Builder().url(urlString).get().build();
        // try-with-resources closes the response, and its body, on every path.
        try (Response resp = client.newCall(req).execute()) {
            int httpCode = resp.code();
            // 记录 Content-Type / Content-Length，便于排查被截断的响应
            String cl = resp.header("Content-Length");
            logFetch("fetch http response client=" + clientName
                    + " code=" + httpCode
                    + " type=" + resp.header("Content-Type")
                    + " len=" + cl
                    + " url=" + truncateUrl(urlString));
            // Any non-2xx status or a missing body gives null bytes but keeps the status, which
            // waitAsyncBytes uses for its 404 check.
            if (!resp.isSuccessful() || resp.body() == null) return new HttpFetch(null, httpCode);
            // bytes() reads the whole body into memory.
            return new HttpFetch(resp.body().bytes(), httpCode);
        }
    }

    // 按来源类型取弹幕字节：本地文件、异步生成源或 http。
    public final byte[] fetchBytes(int gen, String url) {
        // Dispatch order: a local path that is also async polls, a plain local path is read once,
        // an async http URL polls, and any other URL goes through fetch.
        try {
            String path = "";
            if (url.startsWith("file://")) {
                String uriPath = Uri.parse(url).getPath();
                if (uriPath != null) {
                    path = uriPath;
                }
            } else if (url.startsWith("/")) {
                path = url;
            }
            logFetch("fetch start gen=" + gen + " type=" + classifySource(url) + " async=" + isAsyncRef(url) + " url=" + truncateUrl(url));
            if (!TextUtils.isEmpty(path)) {
                if (isAsyncRef(url)) {
                    byte[] bytes = waitAsyncBytes(gen, url);
                    logFetch("fetch done gen=" + gen + " mode=async-file bytes=" + (bytes != null ? bytes.length : 0));
                    return bytes;
                }
                byte[] bytes = readFileBytes(path);
                logFetch("fetch done gen=" + gen + " mode=file bytes=" + (bytes != null ? bytes.length : 0) + " path=" + truncateUrl(path));
                return bytes;
            }
            if (isAsyncRef(url)) {
                byte[] bytes = waitAsyncBytes(gen, url);
                logFetch("fetch done gen=" + gen + " mode=async-http bytes=" + (bytes != null ? bytes.length : 0));
                return bytes;
            }
            boolean localHttp = false;
            if (!TextUtils.isEmpty(url)) {
                String lower = url.toLowerCase();
                localHttp = lower.startsWith("http://127.0.0.1") || lower.startsWith("http://localhost");
            }
            // Loopback and remote URLs both call fetch the same way. Only the mode label in the
            // log differs.
            if (localHttp) {
                byte[] bytes = fetch(url).bytes;
                logFetch("fetch done gen=" + gen + " mode=local-http-once bytes=" + (bytes != null ? bytes.length : 0));
                return bytes;
            }
            byte[] bytes = fetch(url).bytes;
            logFetch("fetch done gen=" + gen + " mode=http bytes=" + (bytes != null ? bytes.length : 0));
            return bytes;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logFetch("fetch interrupted gen=" + gen + " url=" + truncateUrl(url));
            return null;
        } catch (Throwable t) {
            logFetch("fetch error gen=" + gen + " err=" + t.getClass().getSimpleName() + " msg=" + t.getMessage() + " url=" + truncateUrl(url));
            return null;
        }
    }

    /**
     * 异步弹幕就绪等待（轮询）：反复读取本地文件或拉取 http，
     * 直到 xml 完整、大小稳定、占位失效或超时（12s）。
     */
    public final byte[] waitAsyncBytes(int gen, String url) throws InterruptedException {
        String path = "";
        if (url.startsWith("file://")) {
            String uriPath = Uri.parse(url).getPath();
            if (uriPath != null) {
                path = uriPath;
            }
        } else if (url.startsWith("/")) {
            path = url;
        }
        // The 12 s deadline uses the wall clock, unlike load, which times with elapsedRealtime.
        long deadline = System.currentTimeMillis() + 12000L;
        boolean localHttp = false;
        // The loopback checks below apply only to http references, never to file paths.
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(url)) {
            String lower = url.toLowerCase();
            localHttp = lower.startsWith("http://127.0.0.1") || lower.startsWith("http://localhost");
        }
        logFetch("fetch asyncWait start gen=" + gen + " type=" + classifySource(url) + " minBytes=40000 timeoutMs=12000 url=" + truncateUrl(url));
        byte[] bytes = null;
        int attempts = 0;
        int lastLength = -1;
        int consecutive404 = 0;
        int placeholderLength = -1;
        int placeholderTimes = 0;
        // Each pass also rechecks the generation and the destroyed flag, so a newer load or a
        // destroy ends the wait within one poll interval.
        while (System.currentTimeMillis() < deadline && generation.get() == gen && !destroyed) {
            attempts++;
            int code;
            if (!TextUtils.isEmpty(path)) {
                bytes = readFileBytes(path);
                // File reads have no status code, so -1 keeps the 404 rule from firing.
                code = -1;
            } else {
                HttpFetch result = fetch(url);
                bytes = result.bytes;
                code = result.code;
            }
            // At 40000 bytes or more, a closed XML returns at once. Otherwise two equal lengths in
            // a row count as stable: 52000 followed by 52000 returns on the second attempt.
            if (bytes != null && bytes.length >= 40000) {
                if (isCompleteXml(bytes)) {
                    logFetch("fetch asyncWait ready gen=" + gen + " attempts=" + attempts + " bytes=" + bytes.length
                            + " reason=closed url=" + truncateUrl(url));
                    return bytes;
                }
                if (bytes.length == lastLength) {
                    logFetch("fetch asyncWait ready gen=" + gen + " attempts=" + attempts + " bytes=" + bytes.length
                            + " reason=stable url=" + truncateUrl(url));
                    return bytes;
                }
                lastLength = bytes.length;
            }
            // A non-async reference returns after its first attempt, whatever it read.
            if (!isAsyncRef(url)) {
                logFetch("fetch asyncWait earlyReturn gen=" + gen + " attempts=" + attempts + " bytes="
                        + (bytes == null ? 0 : bytes.length) + " url=" + truncateUrl(url));
                return bytes;
            }
            // 本地 http 连续两次 404：占位已消失
            if (localHttp && bytes == null && code == 404) {
                // Example: 404, 404 returns null on the second attempt. 404, a small body, then
                // 404 restarts the count, because any other outcome resets it.
                if (++consecutive404 >= 2) {
                    logFetch("fetch asyncWait placeholderGone gen=" + gen + " attempts=" + attempts + " consecutive404="
                            + consecutive404 + " url=" + truncateUrl(url));
                    return null;
                }
            } else if (localHttp) {
                consecutive404 = 0;
            }
            // 本地 http 小于阈值且大小连续 6 次不变：占位卡住
            if (localHttp && bytes != null && bytes.length < 40000) {
                // Example: a 1200-byte body seen six times in a row ends the wait with null after
                // five 350 ms sleeps plus fetch time. A different length restarts the count at 1.
                if (bytes.length == placeholderLength) {
                    placeholderTimes++;
                } else {
                    placeholderLength = bytes.length;
                    placeholderTimes = 1;
                }
                if (placeholderTimes >= 6) {
                    logFetch("fetch asyncWait placeholderStuck gen=" + gen + " attempts=" + attempts + " bytes="
                            + bytes.length + " stableTimes=" + placeholderTimes + " url=" + truncateUrl(url));
                    return null;
                }
            } else if (localHttp) {
                // A large or null body resets the placeholder tracking.
                placeholderLength = -1;
                placeholderTimes = 0;
            }
            // Throws InterruptedException when shutdownNow interrupts the worker.
            Thread.sleep(350L);
        }
        logFetch("fetch asyncWait finish gen=" + gen + " attempts=" + attempts + " bytes=" + (bytes == null ? 0 : bytes.length)
                + " stale=" + (generation.get() != gen) + " destroyed=" + destroyed + " url=" + truncateUrl(url));
        // After a timeout, a stale generation or a destroy, the last read is returned as is, which
        // may be partial, small or null.
        return bytes;
    }

    /**
     * Holds the generation it was created for, so a callback from a superseded load is ignored.
     */
    public static final class PreparedCallback implements DrawHandler.Callback {
        public final int generation;
        public final TvDanmakuHelper helper;

        public PreparedCallback(int generation, TvDanmakuHelper helper) {
            this.generation = generation;
            this.helper = helper;
        }

        @Override
        public final void prepared() {
            if (helper.destroyed || helper.generation.get() != generation) return;
            // READY is set before the view calls, so it stays set even if start, seekTo or show
            // throws and the error is swallowed.
            helper.state.set(State.READY);
            try {
                helper.view.start();
                // Starts at the position stored while loading, or at 0 if none was recorded.
                final long syncMs = helper.lastSeekPosition >= 0 ? helper.lastSeekPosition : 0L;
                helper.view.seekTo(syncMs);
                if (helper.wantShow) helper.view.show();
                else helper.view.hide();
                logFetch("prepared ready gen=" + generation + " seekMs=" + syncMs + " wantShow=" + helper.wantShow + " url=" + truncateUrl(helper.currentUrl));
            } catch (Throwable ignore) {
            }
        }

        /**
         * Timer, shown and finished callbacks are required by the interface and do nothing here.
         */
        @Override
        public final void updateTimer(DanmakuTimer timer) {
        }

        @Override
        public final void danmakuShown(BaseDanmaku danmaku) {
        }

        @Override
        public final void drawingFinished() {
        }
    }

    // 空的 IDanmakus 解析器，便于重用不需要每次新建
    public static final BaseDanmakuParser emptyParser = new BaseDanmakuParser() {
        // Returns a new empty Danmakus on every parse, so callers never share a mutable
        // collection.
        @Override
        public final IDanmakus parse() {
            return new Danmakus();
        }
    };
}
