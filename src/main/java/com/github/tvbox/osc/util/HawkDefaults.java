package com.github.tvbox.osc.util;

/**
 * 集中维护所有默认值仓库
 */
public final class HawkDefaults {

    /**
     * Insertion-ordered, so iteration follows this listing. Each value's type must match the type
     * readers ask for; e.g. VIDEO_SPEED is a Float, not a Double.
     */
    public static final java.util.LinkedHashMap<String, Object> DEFAULTS;
    static {
        java.util.LinkedHashMap<String, Object> m = new java.util.LinkedHashMap<>(32);
        // Under HomeRecChoice's legacy fallback, 0 selects all three recommend types.
        m.put(HawkConfig.HOME_RECOMMEND, 0);              // 豆瓣热播
        m.put(HawkConfig.PLAY_TYPE, 2);
        m.put(HawkConfig.PLAY_TYPE_LIVE, 1);
        m.put(HawkConfig.IJK_CODEC, "\u786c\u89e3\u7801");         // 硬解码
        m.put(HawkConfig.BACKGROUND_PLAY_TYPE, 0);
        m.put(HawkConfig.DNS, "");                     // 不用 DOH
        m.put(HawkConfig.PLAY_SCALE, 0);               // 默认比例
        m.put(HawkConfig.PLAY_RENDER, 1);
        m.put(HawkConfig.HISTORY_NUM, 2);
        m.put(HawkConfig.VIDEO_SPEED, 2.0f);     // 默认 2.0X
        m.put(HawkConfig.VIDEO_PURIFY, Boolean.FALSE);  // 默认去广告关闭
        m.put(HawkConfig.AD_HOST_BLOCK, Boolean.TRUE);  // 默认广告域名屏蔽开启
        m.put(HawkConfig.AUTO_SWITCH_FLAG, Boolean.TRUE);  // 默认自动换源开启
        m.put(HawkConfig.AUTO_CROSS_SITE, Boolean.TRUE);   // 默认自动跨站开启
        // The other danmaku settings have no entry here; DanmakuStyleHelper supplies its own
        // defaults (15 sp, alpha 1.0, 3 lines).
        m.put(HawkConfig.DANMAKU_GLOBAL_ENABLED, Boolean.FALSE); // 弹幕总开关默认关闭
        m.put(HawkConfig.IJK_CACHE_PLAY, Boolean.TRUE);        // 默认 IJK 播放缓存开启
        m.put(HawkConfig.EXO_CACHE_ENABLE, Boolean.TRUE);            // ExoPlayer 缓存，默认开启
        m.put(HawkConfig.EXO_CACHE_SIZE_MB, 512);                    // 缓存大小：512MB
        m.put(HawkConfig.EXO_CACHE_IGNORE_ERROR, Boolean.TRUE);      // 默认忽略缓存错误
        m.put(HawkConfig.PRIVATE_BROWSING, Boolean.FALSE);   // 隐私浏览，默认关闭
        m.put(HawkConfig.SEARCH_THREAD_COUNT, 24); // 搜索并发线程数
        m.put(HawkConfig.WALLPAPER_BLUR, Boolean.TRUE);       // 壁纸模糊背景默认开启
        m.put(HawkConfig.THEME_TAG, 2);                        // 主题默认 2
        m.put(HawkConfig.PLAY_TIME_STEP, 1);
        m.put(HawkConfig.HOME_SHOW_EPG, Boolean.TRUE); // 默认显示预览
        m.put(HawkConfig.WEBVIEW_TRUST_ALL_SSL, Boolean.FALSE); // 默认 WebView 校验 SSL 证书

        DEFAULTS = m;
    }

    /**
     * Stores each default whose key Hawk does not hold yet; run once Hawk is built.
     */
    public static void apply() {
        for (java.util.Map.Entry<String, Object> entry : DEFAULTS.entrySet()) {
            if (!com.orhanobut.hawk.Hawk.contains(entry.getKey())) com.orhanobut.hawk.Hawk.put(entry.getKey(), entry.getValue());
        }
    }
}
