/*
 * OkHttp Call.Factory used by Glide's OkHttp loader. For each request it looks for "@User-Agent=",
 * "@Cookie=", "@Referer=" or "@Headers=" in the URL. If one is found, it cuts the URL at the
 * earliest marker and turns the suffix into request headers. The call then runs on a client looked
 * up fresh each time: OkGoHelper.fastClient, else baseClient, else a new default client. Later
 * changes to those fields therefore apply to the next call. When a Headers JSON value is present,
 * it replaces the individual keys and the default User-Agent.
 */
package com.github.tvbox.osc.glide;

import android.text.TextUtils;

import com.github.tvbox.osc.util.GsonHelper;
import com.github.tvbox.osc.util.OkGoHelper;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class TvboxGlideCallFactory implements Call.Factory {

    private static final String DEFAULT_MOBILE_UA =
            "Dalvik/2.1.0 (Linux; U; Android 13; M2102J2SC Build/TKQ1.220829.002)";

    /**
     * When both shared clients are null, each call builds its own client with default settings.
     */
    private static OkHttpClient currentClient() {
        OkHttpClient fast = OkGoHelper.fastClient;
        if (fast != null) {
            return fast;
        }
        OkHttpClient base = OkGoHelper.baseClient;
        if (base != null) {
            return base;
        }
        return new OkHttpClient();
    }

    private static String removeDuplicateSlashes(String originalString) {
        if (originalString == null) {
            return null;
        }
        // Non-overlapping replacement: "a//b" becomes "a/b" and "a////b" becomes "a//b".
        // A pair directly after ':' is kept, so "https://" stays intact.
        return originalString.replaceAll("(?<!:)//", "/");
    }

    /**
     * Returns the smallest index among the four markers, or -1. For example,
     * "x@Cookie=a@User-Agent=b" gives 1. The full marker including '=' is required, so a lone '@'
     * in the URL does not start a suffix.
     */
    private static int findExtensionStart(String raw) {
        int idx = -1;
        for (String marker : new String[]{"@User-Agent=", "@Cookie=", "@Referer=", "@Headers="}) {
            int k = raw.indexOf(marker);
            if (k >= 0 && (idx < 0 || k < idx)) {
                idx = k;
            }
        }
        return idx;
    }

    private static String decodeExtValue(String value) {
        try {
            // '+' is first escaped as %2B so it survives as a literal plus instead of becoming a
            // space: "a+b%20c" becomes "a+b c". On a decoding error the text is returned
            // unchanged.
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private Request rewriteByUrlExtensions(Request request) {
        String raw = request.url().toString();
        int promptIdx = findExtensionStart(raw);
        if (promptIdx < 0) {
            return request;
        }

        String realUrl = raw.substring(0, promptIdx);
        String extPart = raw.substring(promptIdx);

        String ua = null;
        String cookie = null;
        String referer = null;
        String headersJsonEncoded = null;

        // extPart starts with '@', so i points at the '@' before each key, and the key runs from i
        // + 1 to the '='.
        int i = 0;
        int L = extPart.length();
        while (i < L) {
            int eq = extPart.indexOf('=', i + 1);
            if (eq < 0) {
                break;
            }
            int end = extPart.indexOf('@', eq + 1);
            if (end < 0) {
                end = extPart.length();
            }
            String key = extPart.substring(i + 1, eq);
            String value = extPart.substring(eq + 1, end);

            switch (key) {
                case "User-Agent":
                    ua = decodeExtValue(value);
                    break;
                case "Cookie":
                    cookie = decodeExtValue(value);
                    break;
                case "Referer":
                    referer = value;
                    break;
                case "Headers":
                    try {
                        // Headers is URL-decoded here; User-Agent and Cookie are percent-decoded
                        // above, and Referer is used as it appears.
                        headersJsonEncoded = URLDecoder.decode(value, "UTF-8");
                    } catch (IOException ignored) {
                    }
                    break;
            }
            i = end;
        }

        // newBuilder keeps the original request's headers; url() throws IllegalArgumentException
        // if the cut text is not a valid HTTP URL, and newCall does not catch it.
        Request.Builder rb = request.newBuilder().url(realUrl);

        // A non-empty Headers JSON takes precedence: the User-Agent, Cookie and Referer values
        // parsed above, and the default User-Agent, are all left out.
        if (!TextUtils.isEmpty(headersJsonEncoded)) {
            try {
                JsonObject obj = GsonHelper.GSON.fromJson(headersJsonEncoded, JsonObject.class);
                for (String name : obj.keySet()) {
                    // Names are upper-cased, which OkHttp matches case-insensitively. A
                    // non-primitive value makes getAsString throw, and the catch stops there,
                    // keeping the headers already added.
                    String val = obj.get(name).getAsString();
                    rb.addHeader(name.toUpperCase(), removeDuplicateSlashes(val));
                }
            } catch (Throwable ignored) {
            }
        } else {
            if (!TextUtils.isEmpty(cookie)) {
                rb.addHeader("Cookie", cookie);
            }
            if (!TextUtils.isEmpty(ua)) {
                rb.addHeader("User-Agent", ua);
            } else {
                // With no User-Agent supplied, the fixed mobile Dalvik string is sent.
                rb.addHeader("User-Agent", DEFAULT_MOBILE_UA);
            }
            if (!TextUtils.isEmpty(referer)) {
                rb.addHeader("Referer", referer);
            }
        }
        return rb.build();
    }

    @Override
    public Call newCall(Request request) {
        // A request whose URL has no marker passes through unchanged.
        Request finalRequest = rewriteByUrlExtensions(request);
        OkHttpClient client = currentClient();
        return client.newCall(finalRequest);
    }
}
