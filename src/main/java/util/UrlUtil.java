package util;

import android.net.Uri;
import android.text.TextUtils;

import app.util.ProxyManager;

/**
 * URL helpers of the settings dialogs: completing a typed address, applying the proxy, and the
 * proxy as the settings row shows it.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    /** A typed address with its scheme: "/sdcard/a.json" becomes file://, "host/a" http://. */
    public static String fix(String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (url.startsWith("/")) return "file://" + url;
        if (!url.contains("://")) return "http://" + url;
        return url;
    }

    /** Routes the app's requests through the proxy; empty turns the proxy off. */
    public static void setProxy(String url) {
        ProxyManager.setProxyUrl(url);
    }

    /** The proxy without its credentials, e.g. "http://***@host:8080". */
    public static String display(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url);
        String userInfo = uri.getEncodedUserInfo();
        return TextUtils.isEmpty(userInfo) ? url : url.replace(userInfo + "@", "***@");
    }
}
