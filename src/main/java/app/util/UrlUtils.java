package app.util;

import android.net.Uri;

import java.util.regex.Pattern;

/** 播放地址判断 */
public final class UrlUtils {
    static final Pattern MEDIA = Pattern.compile(".*\\.(m3u8|mp4|m4v|mkv|flv|avi|ts|mpd|mov|wmv|mpg|mpeg|webm|mp3|m4a|aac|flac|wav)$", Pattern.CASE_INSENSITIVE);

    /** 流媒体协议，或路径以音视频扩展名结尾的地址：直接可播，不用解析 */
    public static boolean isPlayable(String url) {
        if (url == null || url.isEmpty()) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.startsWith("rtmp") || scheme.startsWith("rtsp") || scheme.equals("file")) return true;
        String path = uri.getPath();
        return path != null && MEDIA.matcher(path).matches();
    }
}
