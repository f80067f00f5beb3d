/*
 * Holds per-subscription network rules in static shared state that the HTTP stack reads on each
 * request. Header rules are applied by an OkHttp interceptor, proxy rules are consulted by a
 * ProxySelector that falls back to a lazily resolved global proxy, and DoH options and host
 * replacements are merged into OkGoHelper. Every rule section in a config may be an inline JSON
 * array or a URL string whose response is an array, which resolveJsonArray expands. The add
 * methods only append, so clearPolicy has to run before a new subscription's rules are loaded.
 */
package com.github.tvbox.osc.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.github.ralmelia.utils.Util;
import com.github.tvbox.osc.bean.DohOption;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class SubscriptionNetworkPolicy {
    /**
     * Every request whose host matches host via Util.matchHost gets all entries of headers set on
     * it.
     */
    public static final class HeaderRule {
        public final String host;
        public final Map headers;

        public HeaderRule(String host, Map headers) {
            this.host = host;
            this.headers = headers;
        }
    }

    /**
     * hosts holds host patterns as strings and proxies holds java.net.Proxy objects; addProxyRules
     * only builds rules with at least one of each.
     */
    public static final class ProxyRule {
        public final ArrayList hosts;
        public final ArrayList proxies;
        /** 规则里是否存在 * 通配（影响 proxyRules 排序） */
        public final boolean matchAll;

        public ProxyRule(ArrayList hosts, ArrayList proxies, boolean matchAll) {
            this.hosts = hosts;
            this.proxies = proxies;
            this.matchAll = matchAll;
        }
    }

    public static final Gson gson = GsonHelper.GSON;
    /**
     * The interceptor and selector iterate these lists on network threads while the add methods
     * append; copy-on-write iteration works on a snapshot, so a reader never sees a half-built
     * list.
     */
    public static final CopyOnWriteArrayList<HeaderRule> headerRules = new CopyOnWriteArrayList<>();
    public static final CopyOnWriteArrayList<ProxyRule> proxyRules = new CopyOnWriteArrayList<>();
    public static final TvboxProxySelector proxySelector = new TvboxProxySelector();
    public static final SubscriptionHeaderInterceptor headerInterceptor = new SubscriptionHeaderInterceptor();
    /**
     * Fallback proxy from ProxyHelper, resolved on the first select call that no rule handles and
     * then cached; clearPolicy does not reset it. proxyResolved is written after proxy, so a
     * thread that sees it true also sees the stored proxy.
     */
    public static volatile Proxy proxy = null;
    public static volatile boolean proxyResolved = false;

    public static final class SubscriptionHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String host = request.url().host();
            Request.Builder builder = request.newBuilder();
            // Every matching rule is applied in list order and header() replaces an existing
            // value, so a later rule wins when two rules set the same header name.
            for (HeaderRule rule : headerRules) {
                if (Util.matchHost(host, rule.host)) {
                    Set<Map.Entry> entries = rule.headers.entrySet();
                    for (Map.Entry entry : entries) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            builder.header((String) entry.getKey(), (String) entry.getValue());
                        }
                    }
                }
            }
            return chain.proceed(builder.build());
        }
    }

    public static final class TvboxProxySelector extends ProxySelector {
        /**
         * Captured once when proxySelector is created during class initialization; a null default
         * makes the selector fall back to a direct connection.
         */
        public final ProxySelector defaultSelector = ProxySelector.getDefault();

        @Override
        public List<Proxy> select(URI uri) {
            String host = uri == null ? null : uri.getHost();
            // Loopback hosts and URIs without a host bypass all rules and the fallback proxy.
            if (host == null || "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)) {
                return defaultOrNoProxy(uri);
            }
            if (!proxyRules.isEmpty()) {
                // The first rule with any matching host decides; addProxyRules puts wildcard-free
                // rules first within each batch, so exact hosts take precedence over * patterns.
                for (ProxyRule rule : proxyRules) {
                    ArrayList arrayList = rule.hosts;
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        String hostRule = (String) arrayList.get(i);
                        if (hostRule != null && Util.matchHost(host, hostRule)) {
                            if (rule.proxies.isEmpty()) {
                                return defaultOrNoProxy(uri);
                            }
                            return rule.proxies;
                        }
                    }
                }
            }
            // Double-checked locking so ProxyHelper.getProxy runs at most once even when several
            // connections start together.
            if (!proxyResolved) {
                synchronized (SubscriptionNetworkPolicy.class) {
                    if (!proxyResolved) {
                        proxy = ProxyHelper.getProxy();
                        proxyResolved = true;
                    }
                }
            }
            Proxy resolvedProxy = proxy;
            if (resolvedProxy != null) {
                return Collections.singletonList(resolvedProxy);
            }
            return defaultOrNoProxy(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            if (defaultSelector != null) {
                defaultSelector.connectFailed(uri, sa, ioe);
            }
        }

        private List<Proxy> defaultOrNoProxy(URI uri) {
            if (defaultSelector != null) {
                return defaultSelector.select(uri);
            }
            return Collections.singletonList(Proxy.NO_PROXY);
        }
    }

    /**
     * Empties header rules, proxy rules and host replacements, then calls
     * OkGoHelper.refreshPolicy; DoH options merged earlier are left in place. The log line appears
     * only when something was actually cleared.
     */
    public static synchronized void clearPolicy() {
        boolean hasData = !headerRules.isEmpty() || !proxyRules.isEmpty() || !OkGoHelper.hostReplacements.isEmpty();
        headerRules.clear();
        proxyRules.clear();
        OkGoHelper.hostReplacements.clear();
        OkGoHelper.refreshPolicy();
        if (hasData) {
            Log.i("SubNet", "subscription network policy cleared");
        }
    }

    /**
     * Accepts an inline array or a URL string naming a remote array, then expands one level: each
     * string item that fetches as a JSON array is spliced in, otherwise kept as it is. Example:
     * ["u", {...}] where u returns [1, 2] becomes [1, 2, {...}]. Strings that are not http or
     * https URLs, such as host=rule entries, fail the fetch and stay unchanged.
     */
    public static JsonArray resolveJsonArray(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        JsonArray source = null;
        if (element.isJsonArray()) {
            source = element.getAsJsonArray();
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            source = fetchJsonArray(element.getAsString());
            if (source == null) {
                return null;
            }
        } else {
            return null;
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : source) {
            if (item == null || item.isJsonNull()) {
                continue;
            }
            if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
                JsonArray remote = fetchJsonArray(item.getAsString());
                if (remote != null) {
                    out.addAll(remote);
                } else {
                    out.add(item);
                }
            } else {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * Blocking GET through OkGoHelper.defaultClient, so it must run off the UI thread; only http
     * and https URLs are tried, and a non-success status, empty body or non-array JSON gives null.
     * IOExceptions are dropped silently while other errors are logged.
     */
    public static JsonArray fetchJsonArray(String url) {
        if (url == null) {
            return null;
        }
        String resolved = url.trim();
        if (!resolved.startsWith("http://") && !resolved.startsWith("https://")) {
            return null;
        }
        try {
            OkHttpClient client = OkGoHelper.defaultClient;
            if (client == null) {
                return null;
            }
            Request request = new Request.Builder().url(resolved).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                JsonElement parsed = JsonParser.parseString(response.body().string());
                if (parsed.isJsonArray()) {
                    return parsed.getAsJsonArray();
                }
                return null;
            }
        } catch (IOException ignored) {
            return null;
        } catch (Throwable th) {
            LOG.e("SubNet", th);
            return null;
        }
    }

    /**
     * Existing options keep their place and order; a parsed option is appended only when its url
     * is not present yet and isOff is false, so a subscription cannot replace an entry that has
     * the same url. A missing name falls back to the url.
     */
    public static void mergeDohOptions(JsonElement element) {
        JsonArray array = resolveJsonArray(element);
        if (array == null || array.isEmpty()) {
            return;
        }
        ArrayList<DohOption> parsed = new ArrayList<>();
        for (JsonElement item : array) {
            if (item == null || !item.isJsonObject()) {
                continue;
            }
            JsonObject entry = item.getAsJsonObject();
            String url = DefaultConfig.safeJsonString(entry, "url", "");
            if (url.isEmpty()) {
                continue;
            }
            String name = DefaultConfig.safeJsonString(entry, "name", url);
            ArrayList ips = DefaultConfig.safeJsonStringList(entry, "ips");
            parsed.add(new DohOption(name, url, ips, false));
        }
        if (parsed.isEmpty()) {
            return;
        }
        // Locks OkGoHelper.class so the clear and addAll below happen as one step for other code
        // holding the same monitor.
        synchronized (OkGoHelper.class) {
            LinkedHashMap<String, DohOption> merged = new LinkedHashMap<>();
            for (DohOption option : OkGoHelper.dohOptions) {
                merged.put(option.getUrl(), option);
            }
            for (DohOption option : parsed) {
                if (option == null || option.isOff()) {
                    continue;
                }
                if (merged.containsKey(option.getUrl())) {
                    continue;
                }
                option.setBuiltin(false);
                merged.put(option.getUrl(), option);
            }
            OkGoHelper.dohOptions.clear();
            OkGoHelper.dohOptions.addAll(merged.values());
        }
        // The logged count is the number of parsed options, including those skipped as duplicates
        // or off.
        Log.i("SubNet", "doh merged: +" + parsed.size() + " (sub-defined)");
    }

    /**
     * Each entry needs a non-empty host and a header object; the header is converted to
     * Map<String, String>, and entries that fail conversion or are empty are skipped. Rules are
     * appended with no deduplication.
     */
    public static void addHeaderRules(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        JsonArray array = resolveJsonArray(element);
        if (array == null) {
            return;
        }
        for (JsonElement e : array) {
            if (e == null || !e.isJsonObject()) {
                continue;
            }
            JsonObject obj = e.getAsJsonObject();
            String host = DefaultConfig.safeJsonString(obj, "host", "");
            if (TextUtils.isEmpty(host)) {
                continue;
            }
            JsonElement header = obj.get("header");
            if (header == null || !header.isJsonObject()) {
                continue;
            }
            Map map;
            try {
                Type mapType = new TypeToken<Map<String, String>>() {
                }.getType();
                map = (Map) gson.fromJson(header, mapType);
            } catch (Throwable th) {
                continue;
            }
            if (map == null || map.isEmpty()) {
                continue;
            }
            HeaderRule rule = new HeaderRule(host, map);
            headerRules.add(rule);
        }
    }

    public static void addReplacements(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        JsonArray array = resolveJsonArray(element);
        if (array == null) {
            return;
        }
        for (JsonElement e : array) {
            if (e == null || !e.isJsonPrimitive()) {
                continue;
            }
            String value;
            try {
                value = e.getAsString();
            } catch (Throwable th) {
                continue;
            }
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // Splits at the first '=' only: "foo=bar=baz" gives host foo and rule bar=baz, and a
            // value without '=' is skipped.
            String[] split = value.split("=", 2);
            if (split.length != 2) {
                continue;
            }
            String host = split[0].trim();
            String rule = split[1].trim();
            if (host.isEmpty() || rule.isEmpty()) {
                continue;
            }
            // A later entry with the same host replaces the earlier rule under that key.
            OkGoHelper.hostReplacements.put(host, rule);
        }
    }

    /**
     * Each entry needs non-empty hosts and urls lists; an entry whose urls yield no usable proxy
     * is dropped.
     */
    public static void addProxyRules(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        JsonArray array = resolveJsonArray(element);
        if (array == null) {
            return;
        }
        ArrayList<ProxyRule> parsed = new ArrayList<>();
        for (JsonElement e : array) {
            if (e == null || !e.isJsonObject()) {
                continue;
            }
            JsonObject obj = e.getAsJsonObject();
            ArrayList hosts = DefaultConfig.safeJsonStringList(obj, "hosts");
            ArrayList urls = DefaultConfig.safeJsonStringList(obj, "urls");
            if (hosts.isEmpty() || urls.isEmpty()) {
                continue;
            }
            // A single host containing * marks the whole rule as a wildcard rule for the ordering
            // below.
            boolean matchAll = false;
            for (Object hostObj : hosts) {
                String host = (String) hostObj;
                if (host != null && host.contains("*")) {
                    matchAll = true;
                    break;
                }
            }
            ArrayList proxies = new ArrayList();
            Iterator it = urls.iterator();
            while (it.hasNext()) {
                String proxyUrl = (String) it.next();
                Proxy item = null;
                if (!TextUtils.isEmpty(proxyUrl)) {
                    try {
                        // A proxy url needs a scheme, a host and an explicit positive port;
                        // schemes starting with http, https included, become HTTP proxies, those
                        // starting with socks become SOCKS, and any other scheme or a parse error
                        // drops the url.
                        Uri uri = Uri.parse(proxyUrl.trim());
                        if (uri.getScheme() != null && uri.getHost() != null) {
                            int port = uri.getPort();
                            if (port > 0) {
                                if (uri.getScheme().startsWith("http")) {
                                    // The address is left unresolved, so no DNS lookup happens
                                    // while the config is parsed.
                                    item = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(uri.getHost(), port));
                                } else if (uri.getScheme().startsWith("socks")) {
                                    item = new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved(uri.getHost(), port));
                                }
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
                if (item != null) {
                    proxies.add(item);
                }
            }
            if (proxies.isEmpty()) {
                continue;
            }
            parsed.add(new ProxyRule(hosts, proxies, matchAll));
        }
        // 不含 * 通配的规则排在前面
        parsed.sort((left, right) -> Boolean.compare(left.matchAll, right.matchAll));
        proxyRules.addAll(parsed);
    }
}
