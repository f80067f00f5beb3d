package com.github.tvbox.osc.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

import app.util.UrlUtils;

/**
 * Config helpers: tolerant JSON reads, the media-link test of the sniffers and the unwrapping of
 * proxy:// links. (Resolving app URL schemes is ProxyManager.resolveUrl.)
 */
public final class DefaultConfig {
    private DefaultConfig() {
    }

    /** The member as a string when it is a JSON primitive, else the default. */
    public static String safeJsonString(JsonObject object, String key, String defaultValue) {
        try {
            JsonElement element = object == null ? null : object.get(key);
            if (element != null && element.isJsonPrimitive()) return element.getAsString();
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /** The member's non-empty strings, whether it is an array or a single string; empty if absent. */
    public static ArrayList<String> safeJsonStringList(JsonObject object, String key) {
        ArrayList<String> list = new ArrayList<>();
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull()) return list;
        JsonArray items = new JsonArray();
        if (element.isJsonArray()) {
            items = element.getAsJsonArray();
        } else {
            items.add(element);
        }
        for (JsonElement item : items) {
            if (item != null && item.isJsonPrimitive()) {
                String text = item.getAsString().trim();
                if (!text.isEmpty()) list.add(text);
            }
        }
        return list;
    }

    /** True when the link's path names a media file (a redirect carrying another URL is not). */
    public static boolean isVideoFormat(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String lower = url.toLowerCase(Locale.ROOT);
        if (!lower.startsWith("http") || lower.contains("url=http")) return false;
        return UrlUtils.isPlayable(url);
    }

    /** The link a proxy:// address carries in its "url" parameter, decoded; the input if none. */
    public static String decodeProxyUrl(String proxyUrl) {
        if (TextUtils.isEmpty(proxyUrl) || !proxyUrl.startsWith("proxy://")) return proxyUrl;
        String url = Uri.parse("http://proxy/?" + proxyUrl.substring("proxy://".length())).getQueryParameter("url");
        return TextUtils.isEmpty(url) ? proxyUrl : url;
    }
}
