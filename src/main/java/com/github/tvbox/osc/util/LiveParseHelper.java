/*
 * Starts playback of a live channel on a VideoView, either from the channel's own URL and headers
 * or, when the channel's parse flag is 1, from an address returned by the default parse endpoint.
 * playWithParse first bumps the shared requestCounter and keeps that value, and the asynchronous
 * callbacks compare it with the current count so a reply for an older play is dropped. Before any
 * request it writes the channel's DRM settings and format into static fields of
 * ExoMediaSourceHelper. An unusable endpoint, an unusable reply or the callback a all fall back to
 * playDirect, which sets the view's fields and calls start().
 */
package com.github.tvbox.osc.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.base.IllegalStateReporter;

import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.bean.Drm;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.bean.ParseBean;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import xyz.doikki.videoplayer.exo.ExoMediaSourceHelper;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 直播解析助手
 */
public final class LiveParseHelper {

    /**
     * 每次播放递增，回调中据此丢弃过期的结果
     */
    public static final AtomicLong requestCounter = new AtomicLong();

    /**
     * 播放直播频道，启用解析时先通过默认解析接口获取地址
     */
    public static void playWithParse(final VideoView view, final LiveChannelItem channelItem) {
        // Incremented before anything else so that any request still in flight from an earlier
        // call now sees a newer value and discards its reply.
        final long currentToken = requestCounter.incrementAndGet();
        try {
            Drm drm = channelItem.getDrm();
            // DRM data is passed on only when the channel has a non-empty Drm; force-key is on if
            // either the Drm or the channel asks for it.
            ExoMediaSourceHelper.PendingDrm pendingDrm = (drm != null && !drm.isEmpty())
                    ? new ExoMediaSourceHelper.PendingDrm(
                        drm.getKey(),
                        drm.getType(),
                        drm.getHeader(),
                        drm.isForceKey() || channelItem.isForceKey()
                    )
                    : null;
            // Assigned even when null, so no DRM value left by the previously played channel
            // remains.
            ExoMediaSourceHelper.h = pendingDrm;
            String format = channelItem.getFormat();
            // An empty format is stored as null.
            ExoMediaSourceHelper.i = !TextUtils.isEmpty(format) ? format : null;
        } catch (Throwable th) {
            // Failures while setting DRM or format are only logged; playback still continues
            // below.
            LOG.e("LiveParseHelper", th);
        }
        Integer parse = channelItem.getParse();
        // Only parse == 1 takes the parse path; null or any other value plays directly.
        if (parse != null && parse == 1) {
            ParseBean jx = ApiConfig.o().c;
            // The default parse entry must exist, have a non-empty URL and be of type 1; otherwise
            // the channel URL is played directly.
            if (jx == null || TextUtils.isEmpty(jx.getUrl()) || jx.getType() != 1) {
                Log.i("LiveParseHelper", "defaultParse unavailable for live, fallback direct: "
                        + (jx == null ? "null" : "type=" + jx.getType()));
                playDirect(view, channelItem);
                return;
            }
            String targetUrl = channelItem.getUrl();
            try {
                targetUrl = URLEncoder.encode(targetUrl, "UTF-8");
            } catch (Throwable th) {
                // 编码失败时使用原地址
            }
            String jxUrl = jx.getUrl() + targetUrl;
            HttpHeaders jxHeaders = new HttpHeaders();
            String jxExt = jx.getExt();
            // An optional ext JSON may carry a header object whose non-empty keys become request
            // headers; malformed ext is ignored and the request goes out anyway.
            if (!TextUtils.isEmpty(jxExt)) {
                try {
                    JSONObject extObj = new JSONObject(jxExt);
                    JSONObject headerObj = extObj.optJSONObject("header");
                    if (headerObj != null) {
                        Iterator<String> it = headerObj.keys();
                        while (it.hasNext()) {
                            String k = it.next();
                            String v = headerObj.optString(k, "");
                            if (!TextUtils.isEmpty(k)) {
                                jxHeaders.put(k, v);
                            }
                        }
                    }
                } catch (Throwable th) {
                    // ignore ext parse errors
                }
            }
            // Captured for the callbacks, which compare it with requestCounter to tell whether a
            // newer play has begun.
            final long expectedToken = currentToken;
            final VideoView finalView = view;
            final LiveChannelItem finalItem = channelItem;
            ((GetRequest) ((GetRequest) new GetRequest<>(jxUrl).tag("live_jx")).headers(jxHeaders))
                    .execute(new AbsCallback<String>() {
                @Override
                public String convertResponse(okhttp3.Response response) throws Throwable {
                    // Returns the body as text; with no body it reports the condition and returns
                    // null.
                    if (response.body() != null) {
                        return response.body().string();
                    }
                    IllegalStateReporter.report("empty body");
                    return null;
                }

                @Override
                public void b(Response response) {
                    // Drop the reply if another play started after this request was sent.
                    if (expectedToken != requestCounter.get()) return;
                    String bestUrl = null;
                    Map<String, String> jxHeaderMap = null;
                    String bodyStr = (String) response.a;
                    JSONObject json = null;
                    try {
                        JSONObject rootObj = !TextUtils.isEmpty(bodyStr) ? new JSONObject(bodyStr) : null;
                        if (rootObj != null && rootObj.has("url")) {
                            String urlVal = rootObj.optString("url", "");
                            json = TextUtils.isEmpty(urlVal) ? null : rootObj;
                        }
                        if (json == null && rootObj != null && rootObj.has("data")) {
                            JSONObject dataObj = rootObj.optJSONObject("data");
                            json = (dataObj != null && dataObj.has("url")) ? dataObj : null;
                        }
                    } catch (Throwable th) {
                        json = null;
                    }
                    try {
                        if (json != null) {
                            bestUrl = json.optString("url", "");
                            JSONObject headersObj = json.optJSONObject("header");
                            // Headers from the reply keep their order; empty keys are skipped and
                            // a map left empty is reset to null.
                            if (headersObj != null && headersObj.length() != 0) {
                                jxHeaderMap = new LinkedHashMap<>();
                                Iterator<String> jxKeys = headersObj.keys();
                                while (jxKeys.hasNext()) {
                                    String k = jxKeys.next();
                                    String value = headersObj.optString(k, "");
                                    if (!TextUtils.isEmpty(k)) {
                                        jxHeaderMap.put(k, value);
                                    }
                                }
                                if (jxHeaderMap.isEmpty()) {
                                    jxHeaderMap = null;
                                }
                            }
                        }
                    } catch (Throwable th) {
                        jxHeaderMap = null;
                        LOG.e("LiveParseHelper", th);
                    }
                    // 解析地址异常时做真实直连兜底
                    if (TextUtils.isEmpty(bestUrl) || !(bestUrl.startsWith("http") || bestUrl.startsWith("//"))) {
                        String bodyPreview = (String) response.a;
                        if (bodyPreview != null) {
                            // The logged body is capped: anything longer than 200 characters keeps
                            // its first 197 plus "...", 200 in total.
                            bodyPreview = bodyPreview.length() > 200
                                    ? bodyPreview.substring(0, 197) + "..."
                                    : bodyPreview;
                        } else {
                            bodyPreview = "";
                        }
                        Log.i("LiveParseHelper", "jx url invalid, fallback direct: " + bodyPreview);
                        playDirect(finalView, finalItem);
                        return;
                    }
                    if (bestUrl.startsWith("//")) {
                        bestUrl = "http:" + bestUrl;
                    }
                    // Channel headers and reply headers are merged; on a key clash the reply's
                    // value wins because it is put last. If only one side has entries that map is
                    // used as is, and with neither the player gets null headers.
                    Map<String, String> playerHeaders = finalItem.buildPlayerHeaders();
                    boolean playerHeadersEmpty = playerHeaders == null || playerHeaders.isEmpty();
                    boolean jxHeaderEmpty = jxHeaderMap == null || jxHeaderMap.isEmpty();
                    Map<String, String> resultHeaders;
                    if (playerHeadersEmpty && jxHeaderEmpty) {
                        resultHeaders = null;
                    } else if (jxHeaderEmpty) {
                        resultHeaders = playerHeaders;
                    } else if (playerHeadersEmpty) {
                        resultHeaders = jxHeaderMap;
                    } else {
                        resultHeaders = new LinkedHashMap<>(playerHeaders);
                        resultHeaders.putAll(jxHeaderMap);
                    }
                    String singleLineUrl = bestUrl;
                    Map<String, String> mergedHeaders = resultHeaders;
                    // Checked again just before touching the view, since another play may have
                    // started while this reply was being processed.
                    if (expectedToken != requestCounter.get()) return;
                    VideoView playView = finalView;
                    // Same field assignments and start() as playDirect, but with the resolved
                    // address and merged headers.
                    playView.q = null;
                    playView.n = singleLineUrl;
                    playView.p = mergedHeaders;
                    playView.start();
                }

                @Override
                public void a(Response response) {
                    // Any attached throwable is printed even for a stale request, but only the
                    // current request logs the code and falls back to direct play.
                    if (response.b != null) {
                        response.b.printStackTrace();
                    }
                    if (expectedToken != requestCounter.get()) return;
                    Log.e("LiveParseHelper", "jx error code=" + response.a() + " ch=" + finalItem.getChannelName());
                    playDirect(finalView, finalItem);
                }
            });
        } else {
            playDirect(view, channelItem);
        }
    }

    /**
     * 直接播放直播频道
     */
    public static void playDirect(VideoView view, LiveChannelItem channelItem) {
        // Plays the channel's own URL with its built headers; playWithParse also calls this on
        // each of its fallbacks.
        String url = channelItem.getUrl();
        Map<String, String> headers = channelItem.buildPlayerHeaders();
        view.q = null;
        view.n = url;
        view.p = headers;
        view.start();
    }
}
