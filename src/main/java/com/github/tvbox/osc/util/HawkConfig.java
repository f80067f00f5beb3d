/*
 * Keys under which settings are stored with Hawk. Saved values follow the key strings, not the
 * constant names, and several strings differ from their names, so changing a string leaves saved
 * values under the old key. HawkDefaults supplies starting values for all of them except the live
 * favorites key and the four danmaku extension keys, whose readers give their own defaults.
 */
package com.github.tvbox.osc.util;

//HawkConfig.java 类，定义设置常量
public class HawkConfig {
    /**
     * HomeRecChoice also stores a multi-select list under this key plus "_multi", and writes 2
     * here when nothing is selected, 0 otherwise.
     */
    public static final String HOME_RECOMMEND = "home_rec"; // 0=豆瓣热播,1=站点推荐,2=历史观看
    /**
     * The key string differs from the constant name; HawkDefaults sets it true.
     */
    public static final String HOME_SHOW_EPG = "show_preview";

    // ======== 直播收藏 =========
    public static final String LIVE_FAVORITES = "LIVE_FAVORITES_V1";

    public static final String DNS = "doh_url";

    public static final String PLAY_RENDER = "play_render"; //影片渲染
    public static final String PLAY_SCALE = "play_scale"; //画面比例
    public static final String PLAY_TIME_STEP = "play_time_step";

    public static final String IJK_CODEC = "ijk_codec";
    public static final String PLAY_TYPE = "play_type";
    public static final String BACKGROUND_PLAY_TYPE = "background_play_type";

    public static final String PLAY_TYPE_LIVE = "play_type_live"; //直播方式
    public static final String HISTORY_NUM = "history_num";

    /** 弹幕总开关，默认关闭 */
    public static final String DANMAKU_GLOBAL_ENABLED = "danmaku_global_enabled";

    // --- 弹幕扩展配置 ---

    public static final String DANMAKU_TEXT_SIZE_SP = "danmaku_text_size_sp";     // Int：默认 15
    public static final String DANMAKU_ALPHA = "danmaku_alpha";                   // Float：默认 1.0
    public static final String DANMAKU_MAX_SCROLL_LINES = "danmaku_max_scroll_lines"; // Int：默认 3
    /**
     * DanmakuStyleHelper masks reads with 0xF and, when the key is absent, migrates it from an
     * older boolean key.
     */
    public static final String DANMAKU_TYPE_MASK = "danmaku_type_mask";           // Int：低 4 位掩码

    public static final String IJK_CACHE_PLAY = "ijk_cache_play"; //IJK播放缓存
    public static final String VIDEO_SPEED = "video_speed";

    public static final String PRIVATE_BROWSING = "private_browsing";//隐私观影

    public static final String EXO_CACHE_ENABLE = "exo_cache_play"; // ExoPlayer 磁盘缓存开关
    public static final String EXO_CACHE_SIZE_MB = "exo_cache_size_mb";
    public static final String EXO_CACHE_IGNORE_ERROR = "exo_cache_ignore_error";
    public static final String VIDEO_PURIFY = "video_purify";//去广告
    public static final String AD_HOST_BLOCK = "ad_host_block";//广告域名屏蔽
    public static final String AUTO_SWITCH_FLAG = "auto_switch_flag"; // 自动换源
    public static final String AUTO_CROSS_SITE  = "auto_cross_site";  // 自动跨站

    /**
     * HawkDefaults sets 24.
     */
    public static final String SEARCH_THREAD_COUNT = "search_thread_count";

    /** 主题偏好存储，默认 2 */
    public static final String THEME_TAG = "theme_tag";

    /** 壁纸模糊背景开关 */
    public static final String WALLPAPER_BLUR = "wallpaper_blur";

    /** WebView 是否信任所有证书 */
    public static final String WEBVIEW_TRUST_ALL_SSL = "webview_trust_all_ssl";

}
