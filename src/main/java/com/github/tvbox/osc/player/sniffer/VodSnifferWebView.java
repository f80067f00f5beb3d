/*
 * Finds a playable media URL in a web page loaded in an Android WebView and hands it to a Host.
 * SnifferWebClient sees page requests through shouldInterceptRequest. sniffUrl drops URLs caught
 * by filter rules or the ad blocker and queues video-format URLs with their headers. On the first
 * candidate it posts dispatchBestCandidate, which takes the top scoreCandidate URL, adds cookies,
 * and calls Host.playMedia and then Host.onSnifferStop. A bundled deep-parse script is injected
 * into the page, and SnifferJsBridge.postMsg feeds media it reports into the same queue. The queue
 * is changed on the main thread through runOnMainThread, while the candidate count is atomic
 * because request callbacks run on other threads.
 */
package com.github.tvbox.osc.player.sniffer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.ralmelia.crawler.Spider;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.metrics.PlaybackMetrics;
import com.github.tvbox.osc.ui.fragment.PlayFragment;
import com.github.tvbox.osc.util.AdBlocker;
import com.github.tvbox.osc.util.DefaultConfig;
import com.github.tvbox.osc.util.VideoParseRuler;
import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import me.jessyan.autosize.AutoSize;

public class VodSnifferWebView {
    /**
     * Set and cleared from outside and by stopSniff, so every use checks it for null first.
     */
    public WebView webView;

    public final Host host;

    public final Activity activity;

    /**
     * Caches the ad-block verdict (Boolean) per URL, so the host and pattern scan in sniffUrl runs
     * once for each distinct URL.
     */
    public final HashMap adBlockCache = new HashMap<>();

    public final PlayFragment playFragment;

    /**
     * Candidate media URLs (Strings), added and removed on the main thread. dispatchBestCandidate
     * removes only the URL it plays, so the others stay queued.
     */
    public LinkedList candidateQueue = new LinkedList<>();

    /**
     * Maps a candidate URL to the header map captured with its request. dispatchBestCandidate adds
     * Cookie to this same map.
     */
    public HashMap candidateHeaders = new HashMap<>();

    /**
     * Counts candidates found since the last clearCandidates. It can be bumped off the main
     * thread. The value 1 triggers dispatch scheduling, and any value above 0 makes sniffUrl
     * answer requests with empty bodies.
     */
    public final AtomicInteger candidateCount = new AtomicInteger(0);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The dispatch runnable posted to mainHandler and not yet run; null when nothing is pending.
     * It is kept so clearCandidates can cancel it.
     */
    public Runnable dispatchTask;

    /**
     * Set once the deep-parse script has been handed to the page for this instance. It is never
     * reset here, so tryStartDeepParse injects at most once per instance.
     */
    public volatile boolean deepParseStarted = false;
    /**
     * Script text shared by all instances, filled lazily by loadDeepParseJs; volatile for its
     * double-checked read.
     */
    public static volatile String deepParseJs;

    public @org.jetbrains.annotations.Nullable String pageUrl;

    public @org.jetbrains.annotations.Nullable java.util.Map<String, String> headers;

    public String referer;

    public String loadedUrl;

    public VodSnifferWebView(Activity activity, Host host, PlayFragment playFragment) {
        this.activity = activity;
        this.host = host;
        this.playFragment = playFragment;
    }

    public static class SnifferWebView extends WebView {
        public PlayFragment playFragment;

        public SnifferWebView(Context context){
            super(context);
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public final void setOverScrollMode(int mode) {
            // After the normal call, AutoSize density adaptation is reapplied for playFragment,
            // but only once playFragment is set and the context is an Activity.
            super.setOverScrollMode(mode);
            if (playFragment!=null && getContext() instanceof Activity)
                AutoSize.autoConvertDensityOfCustomAdapt((Activity) getContext(), playFragment);
        }
    }

    public static class Pending {
        public final String url;
        public final HashMap headers;

        public Pending(String url, HashMap headers) {
            this.url = url;
            this.headers = headers;
        }
    }

    // Picks the highest-scoring queued candidate and hands it to the host.
    public static void dispatchBestCandidate(VodSnifferWebView view) {
        // Clearing the pending task first tells clearCandidates there is nothing left to cancel.
        // Scores are compared with a strict greater-than, so among equal scores the earliest
        // queued URL wins. For example, scores 40, 45, 45 pick the second URL. Every score is far
        // above Integer.MIN_VALUE, so any non-empty queue yields a best URL.
        String best = null;
        view.dispatchTask = null;
        if (!view.candidateQueue.isEmpty()) {
            int bestScore = Integer.MIN_VALUE;
            for (Object item : view.candidateQueue) {
                String candidate = (String) item;
                int score = scoreCandidate(candidate);
                if (score > bestScore) {
                    best = candidate;
                    bestScore = score;
                }
            }
            if (best == null) {
                best = (String) view.candidateQueue.peek();
            }
            if (best != null) {
                view.candidateQueue.remove(best);
                HashMap headers = (HashMap) view.candidateHeaders.get(best);
                if (headers == null) {
                    headers = new HashMap<>();
                }
                // Cookies the CookieManager holds for the chosen URL replace any Cookie header
                // captured with the request.
                String cookie = CookieManager.getInstance().getCookie(best);
                if (!TextUtils.isEmpty(cookie)) {
                    headers.put("Cookie", cookie);
                }
                logPlayFlow("sniffer windowDispatch best=" + sanitizeForLog(best) + " score=" + scoreCandidate(best)
                        + " allCandidates=" + view.candidateCount.get()
                        + " queueRemain=" + view.candidateQueue.size());
                PlaybackMetrics metrics = PlaybackMetrics.instance;
                PlaybackMetrics.Counter sniffDispatch = PlaybackMetrics.Counter.sniffDispatch;
                ConcurrentHashMap counters = metrics.counters;
                AtomicLong counter = (AtomicLong) counters.get(sniffDispatch);
                // Get-or-create through putIfAbsent, so concurrent callers end up incrementing the
                // same AtomicLong even if two of them create one.
                if (counter == null) {
                    counter = new AtomicLong();
                    AtomicLong existing = (AtomicLong) counters.putIfAbsent(sniffDispatch, counter);
                    if (existing != null) {
                        counter = existing;
                    }
                }
                counter.incrementAndGet();
                // The chosen URL is played first, and only then is the host told the sniff
                // stopped.
                view.host.playMedia(best, headers);
                view.setParseActive(false);
            }
        }
    }

    // Injects the deep-parse script once per session.
    public static void tryStartDeepParse(VodSnifferWebView view, String url, String reason) {
        // The flag is set only when the script text is non-empty. If the asset fails to load,
        // later callbacks such as onPageStarted try again. Blank or about:blank pages never
        // trigger injection.
        if (!view.deepParseStarted && !TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            String js = loadDeepParseJs(view.activity);
            if (!TextUtils.isEmpty(js)) {
                view.deepParseStarted = true;
                view.runOnMainThread(() -> {
                    logPlayFlow("sniffer deepParse inject reason=" + reason + " url=" + sanitizeForLog(url));
                    if (view.webView != null) {
                        view.webView.evaluateJavascript(js, null);
                    }
                });
            }
        }
    }

    // Reads the deep-parse script from assets once and caches it.
    public static String loadDeepParseJs(Context context) {
        // Double-checked lazy load: a fast volatile read, then a re-check inside the class lock so
        // only one thread reads the asset. On IOException it returns null and leaves the field
        // null, so the next call retries.
        String js = deepParseJs;
        if (js != null) {
            return js;
        }
        synchronized (VodSnifferWebView.class) {
            if (deepParseJs == null) {
                try (InputStream stream = context.getAssets().open("js/deep.parse.js");
                     BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                    StringBuilder builder = new StringBuilder(8192);
                    String line;
                    // Each line gets a '\n' back because readLine strips line endings.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        builder.append('\n');
                    }
                    deepParseJs = builder.toString();
                    return deepParseJs;
                } catch (IOException e) {
                    logPlayFlow("sniffer deepParse loadAsset error err=" + e.getMessage());
                    return null;
                }
            }
            return deepParseJs;
        }
    }

    // Higher scores favour master playlists and long URLs; ad-like paths are pushed down.
    public static int scoreCandidate(String url) {
        // Worked cases: a URL ending ".../hls/index.m3u8" under 100 characters scores 30 + 10 =
        // 40. ".../ads/a.m3u8" scores 0 + 10 - 100 = -90. A plain ".mp4?t=1" URL 150 characters
        // long scores 5 + 3 = 8. A URL longer than 200 characters gets both length bonuses, +3 and
        // +5.
        String lower = url.toLowerCase();
        int score;
        if (!lower.contains("index.m3u8") && !lower.contains("master.m3u8") && !lower.contains("playlist.m3u8")
                && !lower.contains("manifest.m3u8")) {
            score = 0;
        } else {
            score = 30;
        }
        if (lower.endsWith(".m3u8") || lower.contains(".m3u8?")) {
            score += 10;
        }
        if (lower.endsWith(".mp4") || lower.contains(".mp4?")) {
            score += 5;
        }
        if (lower.contains("/ad/") || lower.contains("/ads/") || lower.contains("?ad=") || lower.contains("&ad=")
                || lower.contains("/preroll") || lower.contains("/midroll") || lower.contains("/postroll")
                || lower.contains("trailer") || lower.contains("preview")) {
            score -= 100;
        }
        if (url.length() > 100) {
            score += 3;
        }
        return url.length() > 200 ? score + 5 : score;
    }

    /**
     * Turns text into a single log line of at most 220 characters: line breaks become spaces, and
     * longer text is cut to 217 characters plus "...". Null becomes an empty string.
     */
    public static String sanitizeForLog(String text) {
        if (text == null) {
            return "";
        }
        String oneLine = text.replace('\n', ' ').replace('\r', ' ');
        if (oneLine.length() <= 220) {
            return oneLine;
        }
        return oneLine.substring(0, 217) + "...";
    }

    public static void logPlayFlow(String message) {
        Log.i("PlayFlow", message);
    }

    /**
     * Resetting the count to 0 lets the next found candidate schedule a dispatch again. The queue
     * and header map are replaced with new instances rather than emptied.
     */
    public final void clearCandidates() {
        Runnable task = dispatchTask;
        if (task != null) {
            mainHandler.removeCallbacks(task);
            dispatchTask = null;
        }
        candidateCount.set(0);
        candidateQueue = new LinkedList<>();
        candidateHeaders = new HashMap<>();
    }

    /**
     * Ends the sniff: candidates dropped, the page left for a blank one; with destroy the WebView
     * goes too (a later sniff makes a new one).
     */
    public final void stopSniff(boolean destroy) {
        // The WebView work is done on the main thread. stopLoading runs before the page is either
        // destroyed or replaced with about:blank.
        clearCandidates();
        runOnMainThread(() -> {
            WebView web = webView;
            if (web == null) return;
            web.stopLoading();
            if (destroy) {
                // The field is nulled before destroy, so main-thread code that checks webView for
                // null skips the destroyed view.
                webView = null;
                web.destroy();
            } else {
                web.loadUrl("about:blank");
            }
        });
    }

    /**
     * Runs inline when already on the main thread. Otherwise it is posted through the activity, so
     * callers off the main thread must not expect the work to be done when this returns.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        activity.runOnUiThread(runnable);
    }

    /**
     * Posts Host.onSnifferStop to the main thread.
     */
    public final void setParseActive(boolean active) {
        runOnMainThread(() -> host.onSnifferStop());
    }

    /**
     * Callbacks to the screen that owns the sniff. getPageUrl and getSource drive rule lookups in
     * sniffUrl. The others receive the chosen media, the finished-page URL, stop notices and
     * main-frame errors.
     */
    public interface Host {
        @org.jetbrains.annotations.Nullable String getPageUrl();
        com.github.tvbox.osc.bean.SourceBean getSource();
        void playMedia(String url, HashMap headers);
        void onSnifferMessage(String msg);
        void onSnifferStop();
        void onMainFrameError(int errorCode, String desc, String failingUrl);
    }

    public class SnifferJsBridge {
        /**
         * Produces lowercase hex, padding single-digit bytes: byte 0x0a gives "0a", so the result
         * is always 32 characters. If MD5 is unavailable, the hex of String.hashCode is used
         * instead.
         */
        public static String md5Hex(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder builder = new StringBuilder(32);
                for (byte value : digest) {
                    String hex = Integer.toHexString(value & 0xff);
                    if (hex.length() == 1) {
                        builder.append('0');
                    }
                    builder.append(hex);
                }
                return builder.toString();
            } catch (Throwable e) {
                return Integer.toHexString(text.hashCode());
            }
        }

        /**
         * Entry point for page script. JavaScript interface calls arrive off the main thread,
         * which is why the queue change below goes through runOnMainThread. Only "addMedia" queues
         * anything; "addKey" and "base64Key" are just logged with their length, and any other type
         * is logged as unknown.
         */
        @JavascriptInterface
        public void postMsg(String type, String content, String href, String ext) {
            if ("addMedia".equals(type)) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                VodSnifferWebView view = VodSnifferWebView.this;
                // Content that is not an http(s) URL is taken as the media text itself, such as a
                // playlist body.
                if (!content.startsWith("http://") && !content.startsWith("https://")) {
                    // Inline media text is written to a cache file and played from there.
                    String fileUrl = null;
                    try {
                        String suffix = "m3u8";
                        String lowerExt;
                        if (TextUtils.isEmpty(ext)) {
                            lowerExt = "m3u8";
                        } else {
                            lowerExt = ext.toLowerCase();
                        }
                        // The extension becomes the file suffix only if it is 1 to 6 lowercase
                        // letters or digits. For example, "mp4" is kept, while "m3u8/x" or an
                        // empty value falls back to "m3u8".
                        if (lowerExt.matches("[a-z0-9]{1,6}")) {
                            suffix = lowerExt;
                        }
                        // Naming the file by the content's MD5 makes identical text reuse one
                        // file, which is then not rewritten.
                        String name = md5Hex(content);
                        File dir = new File(view.activity.getCacheDir(), "sniff_inline");
                        if (dir.exists() || dir.mkdirs()) {
                            try {
                                File[] files = dir.listFiles();
                                // Pruning runs before the new file is written. For example, 33
                                // files leads to 17 deleted, leaving 16, and the new file then
                                // makes 17. A prune failure is ignored and the write still
                                // proceeds.
                                if (files != null && files.length > 32) {
                                    // Oldest first, so the newest 16 files survive.
                                    Arrays.sort(files, (first, second) -> Long.compare(first.lastModified(), second.lastModified()));
                                    int removeCount = files.length - 16;
                                    for (int index = 0; index < removeCount; index++) {
                                        files[index].delete();
                                    }
                                }
                            } catch (Throwable ignored) {}
                            File file = new File(dir, name + "." + suffix);
                            if (!file.exists()) {
                                try (FileOutputStream stream = new FileOutputStream(file)) {
                                    stream.write(content.getBytes(StandardCharsets.UTF_8));
                                }
                            }
                            fileUrl = "file://" + file.getAbsolutePath();
                        }
                    } catch (Throwable e) {
                        logPlayFlow("sniffer deepParse persist error err=" + e.getClass().getSimpleName() + ": "
                                + e.getMessage());
                    }
                    // A null fileUrl means the directory could not be made or the write threw, so
                    // nothing is queued.
                    if (fileUrl == null) {
                        logPlayFlow("sniffer deepParse mediaText persist fail ext=" + ext + " href="
                                + sanitizeForLog(href) + " head="
                                + sanitizeForLog(content.length() > 80 ? content.substring(0, 80) : content));
                        return;
                    }
                    logPlayFlow("sniffer deepParse mediaText persisted ext=" + ext + " href="
                            + sanitizeForLog(href) + " bytes=" + content.length() + " file="
                            + sanitizeForLog(fileUrl));
                    content = fileUrl;
                } else {
                    logPlayFlow("sniffer deepParse mediaUrl ext=" + ext + " href="
                            + sanitizeForLog(href) + " url=" + sanitizeForLog(content));
                }
                final String mediaUrl = content;
                // Unlike sniffUrl, this adds no headers entry and dispatches right away instead of
                // posting a task. Dispatch then uses an empty header map plus any cookies.
                view.runOnMainThread(() -> {
                    view.candidateQueue.add(mediaUrl);
                    view.candidateCount.incrementAndGet();
                    dispatchBestCandidate(view);
                });
                return;
            }
            if (!"addKey".equals(type) && !"base64Key".equals(type)) {
                logPlayFlow("sniffer deepParse unknownType type=" + type + " ext=" + ext + " href="
                        + sanitizeForLog(href));
                return;
            }
            logPlayFlow("sniffer deepParse key " + type + " ext=" + ext + " href=" + sanitizeForLog(href)
                    + " keyLen=" + (content != null ? content.length() : 0));
        }
    }

    public class SnifferWebClient extends WebViewClient {
        public static final int KIND_DEFAULT = 0;

        /**
         * With resource true, it returns the request's own URL. Otherwise it returns the Referer
         * header, matched case-insensitively and trimmed, or "" when that header is absent.
         */
        public static String getRequestUrlOrReferer(WebResourceRequest request, boolean resource){
            if (resource && request.getUrl() != null)
                return request.getUrl().toString();
            Map<String, String> headers = request.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String,String> key : headers.entrySet()){
                    if (key.getKey() != null && key.getKey().equalsIgnoreCase("referer")){
                        String value = key.getValue();
                        return value != null ? value.trim() : "";
                    }
                }
            }
            return "";
        }

        public final WebResourceResponse sniffUrl(String url, HashMap requestHeaders) {
            if (url.endsWith("/favicon.ico")) {
                if (url.startsWith("http://127.0.0.1")) {
                    return new WebResourceResponse("image/x-icon", "UTF-8", null);
                }
                return null;
            }
            String pageUrl = host.getPageUrl();
            boolean adResult = false;
            try {
                // Filter rules are looked up by the page host when that host has an entry, else
                // the "*" set is used. Any exception counts as not filtered.
                if (!VideoParseRuler.filterRules.isEmpty() && pageUrl != null) {
                    Uri uri = Uri.parse(pageUrl);
                    ArrayList<String> regex = VideoParseRuler.filterRules.containsKey(uri.getHost())
                            ? (ArrayList<String>) VideoParseRuler.filterRules.get(uri.getHost())
                            : null;
                    adResult = regex != null
                            ? VideoParseRuler.isFiltered(uri.getHost(), url)
                            : VideoParseRuler.isFiltered("*", url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A filtered URL is never a candidate but is still loaded normally.
            if (adResult) {
                logPlayFlow("sniffer filterByRule url=" + sanitizeForLog(url));
                return null;
            }

            boolean adPage = false;
            if (AdBlocker.enabled) {
                if (!adBlockCache.containsKey(url)) {
                    if (AdBlocker.enabled && !TextUtils.isEmpty(url)) {
                        String urlHost;
                        try {
                            String parsedHost = Uri.parse(url).getHost();
                            urlHost = !TextUtils.isEmpty(parsedHost) ? parsedHost.toLowerCase(Locale.ROOT) : null;
                        } catch (Throwable e) {
                            urlHost = null;
                        }
                        // Blocked if the host is a listed domain or one of its subdomains.
                        if (urlHost != null) {
                            for (String blocked : (LinkedHashSet<String>) AdBlocker.hosts) {
                                if (!blocked.isEmpty() && (urlHost.equals(blocked) || urlHost.endsWith("." + blocked))) {
                                    adPage = true;
                                    break;
                                }
                            }
                        }
                        if (!adPage) {
                            // Patterns are checked only if no host matched. A pattern that throws
                            // is skipped.
                            Iterator iterator = AdBlocker.patterns.iterator();
                            while (iterator.hasNext()) {
                                Pattern pattern = (Pattern) iterator.next();
                                try {
                                    if (pattern.matcher(url).find()) {
                                        adPage = true;
                                        break;
                                    }
                                } catch (Throwable ignored) {}
                            }
                        }
                    }
                    adBlockCache.put(url, adPage);
                } else
                    adPage = Boolean.TRUE.equals(adBlockCache.get(url));
            }

            if (!adPage) {
                boolean isVideoFormat = false;
                try {
                    // URLs carrying "url=http" or ".html" are never treated as video.
                    if (!url.contains("url=http") && !url.contains(".html")) {
                        SourceBean source = host.getSource();
                        Spider spider;
                        // For a type-3 source whose spider asks for manual checks, the spider
                        // decides. Otherwise DefaultConfig decides, and the host-specific or "*"
                        // video rules are consulted only when DefaultConfig does not match.
                        if (source != null && source.getType() == 3
                                && (spider = ApiConfig.get().getSpider(source)) != null
                                && spider.manualVideoCheck()) {
                            isVideoFormat = spider.isVideoFormat(url);
                        } else {
                            String sourcePageUrl = host.getPageUrl();
                            try {
                                boolean defaultMatch = DefaultConfig.isVideoFormat(url);
                                if (!VideoParseRuler.videoRules.isEmpty() && !defaultMatch && sourcePageUrl != null) {
                                    Uri uri = Uri.parse(sourcePageUrl);
                                    ArrayList<String> regex = VideoParseRuler.videoRules.containsKey(uri.getHost())
                                            ? (ArrayList<String>) VideoParseRuler.videoRules.get(uri.getHost())
                                            : null;
                                    isVideoFormat = regex != null
                                            ? VideoParseRuler.isVideo(uri.getHost(), url)
                                            : VideoParseRuler.isVideo("*", url);
                                } else {
                                    isVideoFormat = defaultMatch;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ignored) {}

                if (isVideoFormat) {
                    // The queue is changed on the main thread while the count is bumped here. The
                    // dispatch below is also posted through runOnMainThread, so it runs after this
                    // add.
                    runOnMainThread(() -> {
                        candidateQueue.add(url);
                        candidateHeaders.put(url, requestHeaders);
                    });
                    int count = candidateCount.incrementAndGet();
                    logPlayFlow("sniffer videoCandidate count=" + count
                            + " score=" + scoreCandidate(url)
                            + " header=" + requestHeaders.size()
                            + " url=" + sanitizeForLog(url));

                    // Only the first candidate schedules dispatch, and dispatch happens on a later
                    // main-loop turn. Candidates seen before then can still compete on score.
                    if (count == 1) {
                        runOnMainThread(() -> {
                            if (dispatchTask == null) {
                                dispatchTask = () -> dispatchBestCandidate(VodSnifferWebView.this);
                                mainHandler.post(dispatchTask);
                            }
                        });
                    }
                }
            }
            // Once a candidate is found, further page requests are answered with an empty body.
            return adPage || candidateCount.get() > 0
                    ? new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()))
                    : null;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Requests on this callback arrive on a WebView background thread, not the main
            // thread.
            String url = request.getUrl().toString();
            logPlayFlow("sniffer intercept url=" + sanitizeForLog(url));
            // Deep parse is started by the first main-frame request, using its own URL, or by the
            // first .js/.mjs request, using its Referer. The query string is cut before the
            // extension check.
            if (!deepParseStarted) {
                if (request.isForMainFrame()) {
                    String mainRef = getRequestUrlOrReferer(request, true);
                    if (!TextUtils.isEmpty(mainRef))
                        tryStartDeepParse(VodSnifferWebView.this, mainRef, "interceptMainFrame");
                } else {
                    int queryIndex = url.indexOf('?');
                    String path = (queryIndex >= 0 ? url.substring(0, queryIndex) : url).toLowerCase();
                    if (path.endsWith(".js") || path.endsWith(".mjs")) {
                        String jsRef = getRequestUrlOrReferer(request, false);
                        if (!TextUtils.isEmpty(jsRef))
                            tryStartDeepParse(VodSnifferWebView.this, jsRef, "interceptFirstJs");
                    }
                }
            }

            // Only User-Agent, Referer and Origin are kept for playback, under their original key
            // case.
            HashMap headers = new HashMap<>();
            Map<String, String> overrideHeaders = request.getRequestHeaders();
            if (overrideHeaders != null && !overrideHeaders.isEmpty()) {
                for (String key : overrideHeaders.keySet()) {
                    if (key.equalsIgnoreCase("user-agent")
                            || key.equalsIgnoreCase("referer")
                            || key.equalsIgnoreCase("origin")) {
                        headers.put(key, " " + overrideHeaders.get(key));
                    }
                }
            }
            return sniffUrl(url, headers);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The script goes in as soon as a real page starts, unless an intercepted request
            // already injected it.
            tryStartDeepParse(VodSnifferWebView.this, url, "onPageStarted");
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures reach the host; errors for sub-resources are ignored.
            if (request == null || error == null) return;
            String failingUrl = request.getUrl() == null ? "" : request.getUrl().toString();
            int code = error.getErrorCode();
            String desc = error.getDescription() == null ? "" : error.getDescription().toString();
            if (request.isForMainFrame()) {
                logPlayFlow("sniffer mainFrameError code=" + code
                        + " desc=" + desc
                        + " url=" + sanitizeForLog(failingUrl));
                runOnMainThread(() -> host.onMainFrameError(code, desc, failingUrl));
            }
        }

        @SuppressLint("WebViewClientOnReceivedSslError")
        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            boolean trustAll = Hawk.get("webview_trust_all_ssl", Boolean.FALSE);
            if (trustAll) {
                logPlayFlow("sniffer ssl proceed error=" + (error == null ? "" : error.toString()));
                handler.proceed();
            } else {
                logPlayFlow("sniffer ssl reject error=" + (error == null ? "" : error.toString()));
                Log.e("TVBox", "拒绝不可信 SSL 证书: " + (error == null ? "" : error.toString()));
                handler.cancel();
                runOnMainThread(() -> host.onSnifferStop());
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView itself follow every navigation, so redirects stay
            // inside the sniffer.
            return false;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback has no main-frame flag, so a match with the WebView's current
            // URL is used to decide whether to report to the host.
            super.onReceivedError(view, errorCode, description, failingUrl);
            logPlayFlow("sniffer pageError code=" + errorCode
                    + " desc=" + description
                    + " url=" + sanitizeForLog(failingUrl));
            if (failingUrl != null && webView != null && failingUrl.equals(webView.getUrl())) {
                runOnMainThread(() -> host.onMainFrameError(errorCode, description, failingUrl));
            }
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This older callback carries no headers, so candidates found through it are stored
            // with an empty map.
            if (TextUtils.isEmpty(url)) return null;
            return sniffUrl(url, new HashMap<>());
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing sniffed yet: inject the deep-parse script into the finished page.
            if (!TextUtils.isEmpty(url) && !"about:blank".equals(url) && candidateCount.get() <= 0) {
                String deepJs = loadDeepParseJs(activity);
                if (!TextUtils.isEmpty(deepJs)) {
                    runOnMainThread(() -> {
                        if (webView != null) webView.evaluateJavascript(deepJs, null);
                    });
                }
            }
            SourceBean source = host.getSource();
            if (source == null) return;
            String clickSelector = source.getClickSelector();
            logPlayFlow("sniffer pageFinished source=" + source.getKey()
                    + " click=" + (!TextUtils.isEmpty(clickSelector))
                    + " url=" + sanitizeForLog(url));
            // Each finished page's URL is sent to the host, whether or not a click selector is
            // set.
            runOnMainThread(() -> host.onSnifferMessage(url));
            if (clickSelector == null || clickSelector.isEmpty()) return;
            String selector;
            if (clickSelector.contains(";")) {
                // "key;selector": restrict the click to the matching frame.
                if (!url.contains(clickSelector.split(";")[0])) return;
                selector = clickSelector.split(";")[1];
            } else {
                selector = clickSelector.trim();
            }
            // Click the selected element, via jQuery if the page has it, else document.querySelector.
            String keySelector = selector.replace("\\", "\\\\").replace("\"", "\\\"");
            String js = "(function(){try{if(typeof window.$==='function'){var n=window.$(\""
                    + keySelector + "\");if(n&&n.length){n.click();return;}}"
                    + "var el=document.querySelector(\"" + keySelector + "\");"
                    + "if(el&&typeof el.click==='function'){el.click();}}catch(e){}})();";
            logPlayFlow("sniffer injectClick selector=" + selector);
            // The click script runs through a javascript: URL on the current page. It catches its
            // own errors, so a missing element does nothing.
            if (webView != null) webView.loadUrl("javascript:" + js);
        }
    }
}
