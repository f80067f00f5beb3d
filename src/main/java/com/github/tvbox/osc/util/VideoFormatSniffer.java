/*
 * Decides whether a URL string points straight at a playable audio or video resource, using a
 * chain of checks in isVideoUrl that rejects page or redirect links first and then accepts on the
 * first positive test.
 */
package com.github.tvbox.osc.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Heuristic detector for media-like URLs.
 */
public final class VideoFormatSniffer {

    // 匹配 http/https 开头、不含空白字符的视频资源链接
    public static final Pattern URL_PATTERN = Pattern.compile(
            "https?://[^\\s]{12,}\\.(?:m3u8|mp4|mkv|flv|mp3|m4a|aac|mpd)(?:\\?.*)?",
            Pattern.CASE_INSENSITIVE
    );

    public static final String[] FORMAT_HINTS = {
            "format=mp4",
            "format=mkv",
            "format=flv",
            "format=mp3",
            "format=m4a",
            "type=mp4",
            "type=mkv",
            "type=flv",
            "mime=mp4",
            "mime=mkv",
            "mime=video"
    };

    /**
     * 判断给定URL 是否是可播放的视频/音频资源。
     * 排除含有 url= / v= / .html 的中转页链接。
     */
    public static boolean isVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        // Exclusion runs before any positive test, so a link that carries url=http, v=http or
        // .html is rejected even if it also ends in .mp4.
        if (lower.contains("url=http") || lower.contains("v=http") || lower.contains(".html")) {
            return false;
        }

        // find() accepts a match anywhere in the string, and the pattern needs at least 12
        // non-space characters between the scheme and the extension. Any failure inside
        // DefaultConfig.isVideoFormat is ignored, and checking falls through to the query hints.
        if (URL_PATTERN.matcher(url).find()) {
            return true;
        }
        try {
            if (DefaultConfig.isVideoFormat(url)) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        for (String hint : FORMAT_HINTS) {
            if (lower.contains(hint)) {
                return true;
            }
        }
        return false;
    }
}
