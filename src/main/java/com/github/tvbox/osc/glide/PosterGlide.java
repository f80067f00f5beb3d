/*
 * Loads poster images into ImageViews. A poster string is trimmed and, unless marked raw,
 * rewritten by ProxyManager. URLs that failed before are skipped, using a synchronized set shared
 * by all callers. The string is then turned into a Glide model: either a plain string, or a
 * GlideUrl carrying headers parsed from "@Key=value" suffixes. The load center-crops, skips the
 * disk cache, shows the placeholder while loading and on error, and can be resized to a dp size.
 * Its listener records failures and clears them again on success. clearFailed empties the set so
 * failed posters are tried again.
 */
package com.github.tvbox.osc.glide;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.tvbox.osc.util.PosterPlaceholderHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.ProxyManager;
import me.jessyan.autosize.utils.AutoSizeUtils;

public final class PosterGlide {
    /**
     * With DiskCacheStrategy.NONE, posters are never written to disk and are fetched again
     * whenever the memory cache misses.
     */
    private static final RequestOptions POSTER_OPTIONS =
            new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * Keys are normalized URLs, meaning the output of normalizeUrl, so one poster can map to
     * different keys depending on the rawSource flag.
     */
    private static final Set<String> sFailed = Collections.synchronizedSet(new HashSet<>());

    private PosterGlide() {
    }

    /**
     * Returns the live set itself, so a caller that changes it changes which URLs get skipped.
     */
    public static Set getFailed() {
        return sFailed;
    }

    /**
     * Null, empty or whitespace-only input yields null. With raw=true the trimmed text is kept;
     * otherwise ProxyManager.resolveUrl rewrites it.
     */
    public static String normalizeUrl(String poster, boolean raw) {
        if (TextUtils.isEmpty(poster)) {
            return null;
        }
        String source = poster.trim();
        if (source.isEmpty()) {
            return null;
        }
        if (raw) {
            return source;
        }
        return ProxyManager.resolveUrl(source);
    }

    /**
     * Adds each member of a JSON object as a header: primitives by their string value, objects and
     * arrays as their JSON text, and null or empty values skipped. For example,
     * {"A":"1","B":null,"C":[1]} adds A: 1 and C: [1] and returns true. It returns false on empty
     * input, a non-object root or a parse error.
     */
    private static boolean addJsonHeaders(LazyHeaders.Builder builder,
                                          String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return false;
        }
        try {
            JsonElement root = JsonParser.parseString(jsonText);
            if (!root.isJsonObject()) {
                return false;
            }
            JsonObject obj = root.getAsJsonObject();
            boolean added = false;
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                String key = entry.getKey();
                JsonElement valueEl = entry.getValue();
                if (valueEl == null || valueEl.isJsonNull()) {
                    continue;
                }
                String value;
                if (valueEl.isJsonPrimitive()) {
                    value = valueEl.getAsString();
                } else {
                    value = valueEl.toString();
                }
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                builder.addHeader(key, value);
                added = true;
            }
            return added;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static Object buildGlideModel(String raw, boolean rawSource) {
        String normalized = normalizeUrl(raw, rawSource);
        if (TextUtils.isEmpty(normalized)) {
            return null;
        }
        // data: URIs are passed through untouched, even if they contain '@'.
        if (normalized.startsWith("data:")) {
            return normalized;
        }
        // The first '@' anywhere in the string marks the start of the suffix.
        int promptIdx = normalized.indexOf('@');
        if (promptIdx < 0) {
            return normalized;
        }

        LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
        boolean hasHeaders = false;
        int i = promptIdx;
        int L = normalized.length();
        while (i < L) {
            int eq = normalized.indexOf('=', i + 1);
            // Stops when no further '=' exists; any trailing text without one is ignored.
            if (eq < 0) {
                break;
            }
            int end = normalized.indexOf('@', eq + 1);
            if (end < 0) {
                end = normalized.length();
            }
            String key = normalized.substring(i + 1, eq);
            String value = normalized.substring(eq + 1, end);
            switch (key) {
                case "User-Agent": {
                    headerBuilder.addHeader("User-Agent", value);
                    hasHeaders = true;
                    break;
                }
                case "Cookie": {
                    headerBuilder.addHeader("Cookie", value);
                    hasHeaders = true;
                    break;
                }
                case "Referer": {
                    headerBuilder.addHeader("Referer", value);
                    hasHeaders = true;
                    break;
                }
                case "Headers": {
                    hasHeaders |= addJsonHeaders(headerBuilder, value);
                    break;
                }
            }
            // end is either the next '@' or the string length; in the second case the loop exits.
            i = end;
        }

        if (!hasHeaders) {
            return normalized;
        }
        String realUrl = normalized.substring(0, promptIdx);
        // A string that starts with '@' leaves no URL before the suffix, so there is nothing to
        // load.
        if (TextUtils.isEmpty(realUrl)) {
            return null;
        }
        try {
            return new GlideUrl(realUrl, headerBuilder.build());
        } catch (Throwable ignored) {
            // If GlideUrl rejects the input, the bare URL is loaded without the parsed headers.
            return realUrl;
        }
    }

    private static void clearAndShowPlaceholder(ImageView imageView,
                                                Drawable placeholder) {
        try {
            // Clearing cancels any pending load on this view, so a late result cannot overwrite
            // the placeholder; failures here are ignored and the placeholder is still set.
            Glide.with(imageView).clear(imageView);
        } catch (Throwable ignored) {
        }
        imageView.setImageDrawable(placeholder);
    }

    public static void into(ImageView imageView,
                            String raw) {
        // rawSource false means the URL goes through ProxyManager.resolveUrl.
        into(imageView, raw, false);
    }

    public static void clearFailed() {
        sFailed.clear();
    }

    private static void intoInternal(final ImageView imageView,
                                     String raw,
                                     boolean rawSource,
                                     int widthDp,
                                     int heightDp) {
        Drawable placeholder = PosterPlaceholderHelper.getPlaceholder(imageView.getContext());

        final String normalizedUrl = normalizeUrl(raw, rawSource);

        if (TextUtils.isEmpty(normalizedUrl)) {
            clearAndShowPlaceholder(imageView, placeholder);
            return;
        }

        // A URL that failed before short-circuits to the placeholder without a request until
        // clearFailed runs.
        if (sFailed.contains(normalizedUrl)) {
            clearAndShowPlaceholder(imageView, placeholder);
            return;
        }

        // The URL is already normalized, so true stops ProxyManager from rewriting it a second
        // time.
        Object model = buildGlideModel(normalizedUrl, true);
        if (model == null) {
            clearAndShowPlaceholder(imageView, placeholder);
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(imageView)
                .load(model)
                .apply(POSTER_OPTIONS)
                .placeholder(placeholder)
                .error(placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        sFailed.add(normalizedUrl);
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        sFailed.remove(normalizedUrl);
                        return false;
                    }
                });

        // Both sizes must be positive; otherwise Glide sizes the image to the view. For example,
        // 120 x 160 dp is converted to pixels through AutoSizeUtils.
        if (widthDp > 0 && heightDp > 0) {
            builder = builder.override(
                    AutoSizeUtils.dp2px(imageView.getContext(), widthDp),
                    AutoSizeUtils.dp2px(imageView.getContext(), heightDp));
        }
        builder.into(imageView);
    }

    public static void into(ImageView imageView,
                            String raw,
                            boolean rawSource) {
        intoInternal(imageView, raw, rawSource, 0, 0);
    }

    public static void into(ImageView imageView,
                            String raw,
                            int widthDp,
                            int heightDp) {
        // This overload always resolves the URL through ProxyManager.
        intoInternal(imageView, raw, false, widthDp, heightDp);
    }
}
