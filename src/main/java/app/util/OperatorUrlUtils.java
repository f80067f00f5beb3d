package app.util;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Rewrites a config URL to pass through a per-operator proxy host chosen from the carrier names.
 */
public abstract class OperatorUrlUtils {
    public static final HashMap<String, String> operatorHostCache = new HashMap<>();
    public static volatile String cachedOperator = "";

    public static final okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient.Builder()
            .proxy(java.net.Proxy.NO_PROXY).connectTimeout(8, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();


    /**
     * Operator fallback: live detection, then cachedOperator, then "liantong". Returns "" for
     * empty input, no host, or a URL without "://".
     */
    public static String resolveOperatorUrl(String configUrl) {
        if (TextUtils.isEmpty(configUrl)) return "";
        String operator = detectOperator();
        if (TextUtils.isEmpty(operator)) operator = cachedOperator;
        if (TextUtils.isEmpty(operator)) operator = "liantong";

        String host = getOperatorHost(operator);
        if (TextUtils.isEmpty(host)) return "";

        return rewriteUrlToProxy(host, configUrl);
    }


    public static String detectOperator() {
        try {
            TelephonyManager telephonyManager = App.instance.getSystemService(TelephonyManager.class);
            if (telephonyManager == null) return "";
            String networkName = telephonyManager.getNetworkOperatorName();
            String simName = telephonyManager.getSimOperatorName();
            // Both names are joined and lowercased with Locale.ROOT so matching doesn't depend on
            // the device locale.
            String combined = ((networkName == null ? "" : networkName) + " " + (simName == null ? "" : simName)).toLowerCase(Locale.ROOT);
            // Checks run in this order, so a name that matches several operators gets the earliest
            // match.
            if (combined.contains("\u8054\u901a") || combined.contains("unicom") || combined.contains("cucc")) return "liantong";
            if (combined.contains("\u79fb\u52a8") || combined.contains("mobile") || combined.contains("cmcc")) return "yidong";
            if (combined.contains("\u7535\u4fe1") || combined.contains("telecom") || combined.contains("ctcc")) return "dianxin";
        } catch (Throwable ignored) {
        }
        // Any throwable during detection, or no match, yields "" and leaves the caller to fall
        // back.
        return "";
    }

    /**
     * A non-empty cached host wins. Otherwise the three known operators map to a fixed host
     * pattern, and anything else gives "".
     */
    public static String getOperatorHost(String operator) {
        if (TextUtils.isEmpty(operator)) return "";
        synchronized (operatorHostCache) {
            String cached = operatorHostCache.get(operator);
            if (cached != null && !cached.isEmpty()) return cached;
        }
        if ("dianxin".equals(operator) || "liantong".equals(operator) || "yidong".equals(operator)) {
            return support.IndexFormatUtil.format("https://", operator, ".operator-proxy.example");
        }
        return "";
    }


    public static String fetchText(String url) throws IOException {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .proxy(java.net.Proxy.NO_PROXY)
                .followRedirects(true).connectTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS)
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();

        // try-with-resources closes the response. The whole body is read into memory.
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return response.body() == null ? "" : response.body().string();
        }

    }

    /**
     * Same order as detectOperator, plus "chinanet" for dianxin. Null input is treated as "".
     */
    public static String classifyOperator(String raw) {
        if (raw == null) raw = "";
        String lowercase = raw.toLowerCase(Locale.ROOT);
        if (lowercase.contains("\u8054\u901a") || lowercase.contains("unicom") || lowercase.contains("cucc")) return "liantong";
        if (lowercase.contains("\u79fb\u52a8") || lowercase.contains("mobile") || lowercase.contains("cmcc")) return "yidong";
        if (lowercase.contains("\u7535\u4fe1") || lowercase.contains("telecom") || lowercase.contains("chinanet") || lowercase.contains("ctcc"))
            return "dianxin";
        return "";
    }
    public static String getJsonString(JsonObject object, String key) {
        try {
            JsonElement element = object.get(key);
            // A missing key, JSON null, or a value getAsString rejects all give "".
            return element == null || element.isJsonNull() ? "" : element.getAsString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    // Maps scheme://host[:port]/path onto operatorHost/scheme/port/host/path
    public static String rewriteUrlToProxy(String operatorHost, String originalUrl) {
        int schemeEnd = originalUrl.indexOf("://");
        if (schemeEnd < 0) return "";
        String scheme = originalUrl.substring(0, schemeEnd);
        String rest = originalUrl.substring(schemeEnd + 3);
        // The host ends at the first '/' or '?', or at the end of the string if neither appears.
        int slash = rest.length();
        for (int i = 0; i < rest.length(); i++) {
            if (rest.charAt(i) == '/' || rest.charAt(i) == '?') {
                slash = i;
                break;
            }
        }
        String host = rest.substring(0, slash);
        String pathAndQuery = rest.substring(slash);

        // 443 for https and 80 for any other scheme. An explicit port always overrides, even an
        // empty one ("a.com:" gives port "").
        String port = "https".equals(scheme) ? "443" : "80";
        int colon = host.indexOf(':');
        if (colon >= 0) {
            String portText = host.substring(colon + 1);
            host = host.substring(0, colon);
            port = portText;
        }
        if (host.isEmpty()) return "";

        // Trailing slashes are stripped so the appended "/" gives exactly one separator.
        String base = operatorHost.replaceAll("/+$", "");
        return text.PageTemplate.build(new StringBuilder().append(base).append("/").append(scheme).append("/").append(port).append("/"), host, pathAndQuery);
    }

}
