package com.github.tvbox.osc.util;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds the app's OkHttp clients where the OkGo helper used to hold them (OkGo itself is gone; its
 * work is handed on to OkHttp). Image loads (TvboxGlideCallFactory) take fastClient when one is
 * set, else baseClient.
 */
public final class OkGoHelper {
    /** The shared client: one connection pool and dispatcher for the app's light requests; the hosts rules apply. */
    public static volatile OkHttpClient baseClient = new OkHttpClient.Builder().addInterceptor(OkGoHelper::replaceHost).build();
    /** A client tuned for quick loads, set by whoever configures one; null means use baseClient. */
    public static volatile OkHttpClient fastClient;
    /** The config's hosts rules: host → replacement ("ip", "ip:port" or "scheme://ip:port"). */
    public static final Map<String, String> hostReplacements = new ConcurrentHashMap<>();

    private OkGoHelper() {
    }

    /** Takes in the config's hosts entries, each "host=replacement" split at the first '='. */
    public static void addHosts(List<String> hosts) {
        for (String h : hosts) {
            String[] kv = h.split("=", 2);
            if (kv.length == 2) hostReplacements.put(kv[0].trim(), kv[1].trim());
        }
    }

    /** Interceptor body: a request to a host with a hosts rule goes to the replacement instead. */
    public static okhttp3.Response replaceHost(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = replacedUrl(request.url());
        return chain.proceed(url == request.url() ? request : request.newBuilder().url(url).build());
    }

    /** The URL with its host's rule applied; the same URL when no rule names the host. */
    public static HttpUrl replacedUrl(HttpUrl url) {
        String rule = hostReplacements.get(url.host());
        HttpUrl to = rule == null ? null : HttpUrl.parse(rule.contains("://") ? rule : url.scheme() + "://" + rule);
        return to == null ? url : url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }
}
