/*
 * Finds a play address for a page by asking rule parsers in turn on a daemon thread. order puts
 * the entry named selfName first, then the rest in jxs's insertion order. run appends the
 * URL-encoded page address to each parser's "url", fetches it through JsJxFun.get and reads the
 * body as JSON (type "1") or scans it as a page with a regex. The first address found ends the
 * loop and goes to the callback; when none is found the callback is not called.
 */
package com.github.tvbox.osc.util.juicejx;

import android.text.TextUtils;

import com.github.tvbox.osc.util.OkGoHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 规则解析（type=3 RuleJX）：依次请求配置里的解析接口（本解析在前），JSON 接口取 "url"，网页接口按
 * ext 里的 "rule" 正则（没有时按常见视频地址）在页面里找播放地址；第一个找到的交给回调。
 */
public class JsoupRuleUtil {

    /** The default media address pattern of a page. */
    static final Pattern MEDIA = Pattern.compile("https?://[^\\s\"'<>\\\\]+?\\.(m3u8|mp4|flv)[^\\s\"'<>\\\\]*");

    /** Gets the play address found. */
    public interface Callback {
        void onResult(String playUrl);
    }

    /** The helpers the rules work with: the request client. */
    public static class JsJxFun {
        /**
         * Built from baseClient, so it keeps that client's interceptors, including the hosts
         * rules, and adds 10 s connect and read timeouts for each parser request.
         */
        public final OkHttpClient client = OkGoHelper.baseClient.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

        public String get(String url, String ua, Map<String, String> header) throws Exception {
            Request.Builder builder = new Request.Builder().url(url);
            if (header != null) for (Map.Entry<String, String> e : header.entrySet()) {
                // Entries with a null key or value are skipped because OkHttp's header() rejects
                // nulls.
                if (e.getKey() != null && e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
            // The ua is set after the caller's headers, so a non-empty ua overrides any User-Agent
            // among them.
            if (!TextUtils.isEmpty(ua)) builder.header("User-Agent", ua);
            // try-with-resources closes the response even when reading the body throws, so the
            // connection is released.
            try (Response response = client.newCall(builder.build()).execute()) {
                return response.body() == null ? "" : response.body().string();
            }
        }
    }

    public static class RuleParser {
        public final JsJxFun fun;
        public final String pageUrl;
        public final String ext;
        public final String ua;
        public final LinkedHashMap<String, HashMap<String, String>> jxs;
        public final String selfName;
        public final Map<String, String> header;

        public RuleParser(JsJxFun fun, String pageUrl, String ext, String ua,
                          LinkedHashMap<String, HashMap<String, String>> jxs, String selfName, Map<String, String> header) {
            this.fun = fun;
            this.pageUrl = pageUrl;
            this.ext = ext;
            this.ua = ua;
            this.jxs = jxs;
            this.selfName = selfName;
            this.header = header;
        }

        /** Runs on a worker; the callback comes from it only when an address was found. */
        public void startParse(Callback callback) {
            Thread thread = new Thread(() -> {
                String found = run();
                if (found != null) callback.onResult(found);
            }, "rule-jx");
            thread.setDaemon(true);
            thread.start();
        }

        /** The parsers in order, this one first. */
        List<HashMap<String, String>> order() {
            List<HashMap<String, String>> list = new ArrayList<>();
            // Example: jxs with keys A, B, C and selfName B gives [B, A, C]; a selfName missing
            // from jxs leaves plain insertion order.
            if (jxs.containsKey(selfName)) list.add(jxs.get(selfName));
            for (Map.Entry<String, HashMap<String, String>> e : jxs.entrySet()) {
                if (!e.getKey().equals(selfName)) list.add(e.getValue());
            }
            return list;
        }

        String run() {
            String encoded;
            try {
                // Encoded once because every parser receives the same page address appended to its
                // own url; a null pageUrl becomes an empty string.
                encoded = URLEncoder.encode(pageUrl == null ? "" : pageUrl, "UTF-8");
            } catch (Exception e) {
                return null;
            }
            for (HashMap<String, String> jx : order()) {
                String url = jx.get("url");
                // Entries without a url are skipped; once the thread is interrupted every
                // remaining entry is skipped without a request, and run returns null.
                if (TextUtils.isEmpty(url) || Thread.currentThread().isInterrupted()) continue;
                try {
                    String body = fun.get(url + encoded, ua, header);
                    // A failed request or parse falls through to the next parser instead of ending
                    // the search.
                    String found = "1".equals(jx.get("type")) ? fromJson(body) : fromPage(body, jx.get("ext"));
                    if (found != null) return found;
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        static String fromJson(String body) {
            try {
                String url = new JSONObject(body).optString("url");
                // optString gives "" for a missing "url", which fails the http test like any
                // non-address value.
                return url.startsWith("http") ? url : null;
            } catch (Exception e) {
                return null;
            }
        }

        static String fromPage(String body, String ext) {
            Pattern pattern = MEDIA;
            try {
                if (!TextUtils.isEmpty(ext)) {
                    String rule = new JSONObject(ext).optString("rule");
                    // The ext JSON's "rule" replaces MEDIA; bad ext JSON or an invalid regex
                    // leaves MEDIA in use.
                    if (!rule.isEmpty()) pattern = Pattern.compile(rule);
                }
            } catch (Exception ignored) {
            }
            Matcher matcher = pattern.matcher(body);
            if (!matcher.find()) return null;
            String url = matcher.groupCount() > 0 && pattern != MEDIA && matcher.group(1) != null ? matcher.group(1) : matcher.group();
            return url.replace("\\/", "/");
        }
    }
}
