package com.github.tvbox.osc.util.thunder;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 迅雷链接：thunder:// 地址是 Base64 的 "AA" + 原地址 + "ZZ"；原地址可直接播放时交给回调。
 * 磁力、电驴等需要下载引擎的链接不在这里处理（播放时提示用第三方下载工具）。
 */
public class Thunder {

    /** Gets the address a routed link plays. */
    public interface Callback {
        void play(String url);
    }

    /** The link being played through this class, "" when none. */
    public static volatile String current = "";

    /** Routes a thunder:// link whose address is http(s); false leaves the link to the caller. */
    public static boolean play(String url, Callback callback) {
        String real = decode(url);
        if (real == null || !(real.startsWith("http://") || real.startsWith("https://"))) return false;
        current = url;
        callback.play(real);
        return true;
    }

    /** The address inside a thunder:// link, null when it is none. */
    public static String decode(String url) {
        if (url == null || !url.regionMatches(true, 0, "thunder://", 0, 10)) return null;
        try {
            String text = new String(Base64.decode(url.substring(10).trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
            if (text.startsWith("AA") && text.endsWith("ZZ") && text.length() > 4) return text.substring(2, text.length() - 2);
        } catch (IllegalArgumentException ignored) {
        }
        return null;
    }

    /** Ends the routed link's play (reset: forget it). */
    public static void stop(Boolean reset) {
        if (Boolean.TRUE.equals(reset)) current = "";
    }
}
