/*
 * Gives each setting a typed static getter that reads d_2 under a fixed key, with a fallback for
 * when nothing is stored, so callers never handle missing values. Boolean, int, float and string
 * reads go through t, B, A and D, and the few writers go through M with the value first. Many
 * getters only delegate to another, so two names read one key. Some results are derived: the speed
 * level and font size are converted from stored values, and the mode checks compare stored
 * strings.
 */
package lifecycle;

import android.text.TextUtils;

import com.bumptech.glide.d_2;

/**
 * The app's settings, read by name from the preferences of d_2 under the keys the settings
 * screens write (d_2.M(value, key)).
 */
public final class AppPrefs {

    /** Read-ahead buffer steps in MB, picked by the buffer setting's index. */
    public static final int[] READ_AHEAD_SIZES = {16, 32, 64, 128, 256, 512};
    /**
     * The same array object as READ_AHEAD_SIZES, not a copy, so a write through either name shows
     * in both; thresholds[2] is 64.
     */
    public static final int[] thresholds = READ_AHEAD_SIZES;

    private AppPrefs() {
    }

    // 播放器
    public static int getPlayer() {
        // Falls back to 2 when no player has been stored; getPlayerType returns the same value.
        return d_2.B("player", 2);
    }

    public static int getPlayerType() {
        return getPlayer();
    }

    public static int getPlayerIndex() {
        return d_2.B("player_index", 0);
    }

    public static int getRender() {
        return d_2.B("render", 0);
    }

    public static int getScale() {
        return d_2.B("scale", 0);
    }

    /** The custom settings' home menu key row (home_menu_keys), stored by ComponentHolder kind 20. */
    public static int getQualityIndex() {
        // Reads prefs.Settings.homeMenuIndex and not a d_2 key.
        return prefs.Settings.homeMenuIndex();
    }

    public static int getSizeIndex() {
        return d_2.B("size", 0);
    }

    public static boolean isTunnel() {
        return d_2.t("tunnel", false);
    }

    public static boolean isCaptionEnabled() {
        return d_2.t("caption", false);
    }

    public static boolean isSystemCaptionEnabled() {
        return d_2.t("system_caption", false);
    }

    public static boolean isDownmixEnabled() {
        return d_2.t("downmix", false);
    }

    public static boolean isLoudnessEnabled() {
        return d_2.t("loudness", false);
    }

    public static boolean isAutoAspectFix() {
        // This flag, auto play, skip intro, preview, legacy key and the two danmaku show and auto
        // flags default to true. Every other flag here defaults to false.
        return d_2.t("auto_aspect_fix", true);
    }

    public static boolean isAutoPlay() {
        return d_2.t("auto_play", true);
    }

    public static boolean isSkipIntro() {
        return d_2.t("skip_intro", true);
    }

    public static boolean isShowPreview() {
        return d_2.t("show_preview", true);
    }

    public static boolean isIncognito() {
        return d_2.t("incognito", false);
    }

    public static boolean useLegacyKey() {
        return d_2.t("legacy_key", true);
    }

    // 字幕
    public static float getSubtitleTextSize() {
        // Unset reads as 0; getSubtitleTextScale returns this same value.
        return d_2.A("subtitle_text_size", 0f);
    }

    public static float getSubtitleTextScale() {
        return getSubtitleTextSize();
    }

    public static float getSubtitleBottomPadding() {
        return d_2.A("subtitle_bottom_padding", 0f);
    }

    // 播放画面上的信息
    public static boolean displaySpeed() {
        return d_2.t("display_speed", false);
    }

    public static boolean displayVideoTitle() {
        return d_2.t("display_video_title", false);
    }

    public static boolean displayResolution() {
        return d_2.t("display_resolution", false);
    }

    public static boolean displayFps() {
        return d_2.t("display_fps", false);
    }

    public static boolean isDisplaySpeed() {
        return displaySpeed();
    }

    public static boolean isDisplayVideoTitle() {
        return displayVideoTitle();
    }

    public static boolean isDisplayResolution() {
        return displayResolution();
    }

    public static boolean isDisplayFps() {
        return displayFps();
    }

    // 显示区域
    public static int getScalePercent() {
        // A percentage with 100 as the fallback, while both offsets fall back to 0.
        return d_2.B("display_area_scale", 100);
    }

    public static int getOffsetX() {
        return d_2.B("display_area_offset_x", 0);
    }

    public static int getOffsetY() {
        return d_2.B("display_area_offset_y", 0);
    }

    // 弹幕
    public static boolean isDanmakuShow() {
        return d_2.t("danmu_show", true);
    }

    public static boolean isDanmakuAuto() {
        return d_2.t("danmu_auto", true);
    }

    // 弹幕设置页的开关即播放时显示弹幕的开关（danmu_show）
    public static boolean isDanmuEnabled() {
        return isDanmakuShow();
    }

    public static boolean isDanmuAutoHide() {
        return d_2.t("danmu_auto_hide", false);
    }

    public static int getDanmakuSpeed() {
        // The fallback 5 maps to level 1 in getSpeedLevel.
        return d_2.B("danmu_speed", 5);
    }

    public static float getDanmakuSize() {
        return d_2.A("danmu_size", 1.0f);
    }

    public static int getDanmakuLine() {
        return d_2.B("danmu_line", 3);
    }

    public static int getDanmakuAlpha() {
        return d_2.B("danmu_alpha", 90);
    }

    // 弹幕设置页：速度档位 0–3（慢、正常、快、最快），字号以 sp 计；都存在播放器读的 danmu_speed（档位 3、5、7、9）
    // 与 danmu_size（16sp 为 1 倍）里
    public static int getSpeedLevel() {
        // Integer division turns stored speed into a level: 3 gives (3-2)/2 = 0, 5 gives 1, 7
        // gives 2 and 9 gives 3. The clamp catches stray values: 15 gives 6, clamped to 3, and 1
        // gives 0 because Java division truncates toward zero.
        return Math.max(0, Math.min(3, (getDanmakuSpeed() - 2) / 2));
    }

    public static int getFontSize() {
        // Multiplies the stored factor by 16 and rounds: the fallback 1.0 gives 16, 1.5 gives 24,
        // and 1.3 gives 20.8, rounded to 21.
        return Math.round(getDanmakuSize() * 16);
    }

    public static int getLineSpacing() {
        return getDanmakuLine();
    }

    public static int getOpacity() {
        return getDanmakuAlpha();
    }

    public static String getDanmuHost() {
        return d_2.D("danmu_host", "");
    }

    /** The danmaku server's API root (danmu_host + /api/v2, as DanmakuApi asks it); "" when unset. */
    public static String getDanmakuServerUrl() {
        String host = com.github.tvbox.osc.api.DanmakuApi.host();
        // Asks DanmakuApi.host and does not read danmu_host here; a host value H gives H/api/v2.
        return host.isEmpty() ? "" : host + "/api/v2";
    }

    // 界面
    public static int getHomeLayout() {
        return d_2.B("home_layout", 0);
    }

    public static int getColumns() {
        return d_2.B("columns", 5);
    }

    // 收藏页的列数，与首页列数一致
    public static int getContext() {
        // Another name for the home column count, so it reads the same key with fallback 5.
        return getColumns();
    }

    /** Cards per row for a style: a "list" site shows one per row */
    public static int getColumns(com.github.tvbox.osc.bean.Style style) {
        // A null style falls back to the global column count.
        return style != null && style.isList() ? 1 : getColumns();
    }

    // 搜索记录（JSON 字符串数组，新的在前）
    public static String getSearchHistory() {
        // The fallback is an empty JSON array, so a first run parses to no entries.
        // saveSearchHistory stores the string it is given without checking it.
        return d_2.D("search_history", "[]");
    }

    public static void saveSearchHistory(String json) {
        d_2.M(json, "search_history");
    }

    public static int getLanguage() {
        return d_2.B("language", 0);
    }

    public static int getListIndex() {
        return d_2.B("list_index", 0);
    }

    public static int getOptionIndex() {
        return d_2.B("option_index", 0);
    }

    // 网络与代理
    public static String getProxy() {
        return d_2.D("proxy", "");
    }

    public static String getProxyUrl() {
        return getProxy();
    }

    public static String getMirrorUrl() {
        return d_2.D("mirror_url", "");
    }

    // 网络设置的指纹（代理与镜像地址），设置一变它就变
    public static String signature() {
        // A caller can compare this with a saved copy to notice a change in either the proxy or
        // the mirror.
        return getProxy() + "#" + getMirrorUrl();
    }

    // 源状态检测："enabled"、"off" 等模式，检测地址和密钥
    public static String getMode() {
        // Checking is off until a mode is stored. Any stored value other than enabled or off makes
        // both isEnabled and isOff false.
        return d_2.D("status_mode", "off");
    }

    public static void putMode(String mode) {
        d_2.M(mode, "status_mode");
    }

    public static boolean isEnabled() {
        return "enabled".equals(getMode());
    }

    public static boolean isOff() {
        return "off".equals(getMode());
    }

    // Speed 对话框（设置页“源状态检测”）的订阅与覆盖地址，即 SpeedCore.saveSources 存的值
    public static String getUrl() {
        return getSpeedSub();
    }

    public static String getKey() {
        return getSpeedOverride();
    }

    // 测速线路
    public static boolean isSpeedEnabled() {
        return d_2.t("speed_enabled", false);
    }

    public static String getSpeedDownload() {
        return d_2.D("speed_download", "");
    }

    public static String getSpeedSub() {
        return d_2.D("speed_sub", "");
    }

    public static String getSpeedSubscription() {
        return getSpeedSub();
    }

    public static String getSpeedOverride() {
        return d_2.D("speed_override", "");
    }

    // 测速清单地址：配置的 speed_download
    public static String getSpeedManifestUrl() {
        return getSpeedDownload();
    }

    // TMDB
    public static String getTmdbMode() {
        return d_2.D("tmdb_mode", "enabled");
    }

    public static void setTmdbMode(String mode) {
        d_2.M(mode, "tmdb_mode");
    }

    public static boolean isTmdbEnabled() {
        // Needs both a mode other than "off" and a non-empty tmdb_token; the mode alone, even the
        // fallback "enabled", is not enough.
        return !"off".equals(getTmdbMode()) && !TextUtils.isEmpty(d_2.D("tmdb_token", ""));
    }

    public static boolean isTmdbDebugEnabled() {
        return d_2.t("tmdb_debug", false);
    }

    public static boolean isLogEnabled() {
        // Like the debug flag above, logging stays off until true is stored.
        return d_2.t("log_enabled", false);
    }
}
