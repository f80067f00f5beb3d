/*
 * Defines every tunable playback option with its storage key, a resource id, an inclusive value
 * range, the engines it applies to and its value kind. PlaybackSettings uses key to build stored
 * keys and to look options up in JSON overrides, ordinal() to index PlaybackConfig arrays,
 * isAllowed to reject override and user values, and appliesTo to skip options that belong to the
 * other engine.
 */
package app.playback2;

import com.github.tvbox.osc.ui.adapter.FileNames;

/** Runtime playback tuning options. */
public enum PlaybackOption {
    /**
     * Arguments are key, resId, min, max, scopes and type. Several keys differ from the constant
     * names (DOWNMIX is "stereo", CACHE_ENABLED is "cache"). Stored settings and overrides match
     * on the key, not the name, so changing a key detaches it from values already saved.
     */
    START_BUFFER("startup_buffer", 2131952151, 0, 120, 3, 1),
    REBUFFER("rebuffer", 2131952137, 0, 120, 3, 1),
    BUFFER_MB("buffer_mb", 2131952097, 4, 1024, 3, 2),
    READ_AHEAD("read_ahead", 2131952135, 1, 600, 3, 1),
    /**
     * The range 30 to 60 is narrowed further in isAllowed to exactly 30 or 60.
     */
    MAX_FPS("max_fps", 2131952273, 30, 60, 3, 0),
    DECODE_POLICY("decode_policy", 2131952262, 0, 1, 3, 0),
    DECODE_MODE("decode", 2131952106, 0, 1, 3, 0),
    SCALE("scale", 2131952291, 0, 4, 3, 0),
    DOWNMIX("stereo", 2131952154, 0, 1, 3, 4),
    CONNECT_TIMEOUT("connect_timeout", 2131952105, 1, 300, 1, 1),
    READ_TIMEOUT("read_timeout", 2131952136, 1, 300, 3, 1),
    AUTO_PLAYER_SWITCH("auto_player_switch", 2131952094, 0, 1, 3, 4),
    STARTUP_RETRY("startup_retry", 2131952152, 0, 1, 3, 4),
    SWITCH_COUNTDOWN("switch_countdown", 2131952156, 0, 30, 3, 1),
    STALL_EMPTY("stall_empty", 2131952148, 0, 300, 3, 1),
    STALL_LOW("stall_low", 2131952150, 0, 300, 3, 1),
    STALL_BUFFERED("stall_buffered", 2131952147, 0, 300, 3, 1),
    RECOVERY_STALL("recovery_stall", 2131952139, 0, 300, 3, 1),
    NETWORK_RECOVERY("network_recovery", 2131952132, 0, 300, 1, 1),
    RECOVERY_ATTEMPTS("recovery_attempts", 2131952138, 0, 5, 3, 0),
    URL_REFRESH_ATTEMPTS("url_refresh_attempts", 2131952160, 0, 5, 3, 0),
    HTTP_REFRESH_ATTEMPTS("http_refresh_attempts", 2131952122, 0, 5, 3, 0),
    ERROR_REFRESH_ATTEMPTS("error_refresh_attempts", 2131952112, 0, 5, 3, 0),
    HEALTHY_RESET("healthy_reset", 2131952117, 1, 600, 3, 1),
    PAUSE_REFRESH("pause_refresh", 2131952133, 0, 600, 3, 1),
    FREEZE_ATTEMPTS("freeze_attempts", 2131952114, 0, 5, 3, 0),
    FREEZE_SWITCH("freeze_switch", 2131952271, 0, 1, 3, 4),
    FREEZE_TIMEOUT("freeze_timeout", 2131952115, 2, 120, 3, 1),
    MIN_BUFFER("min_buffer", 2131952130, 0, 600, 1, 1),
    PRIORITIZE_TIME("prioritize_time", 2131952134, 0, 1, 1, 4),
    BACK_BUFFER("back_buffer", 2131952095, 0, 120, 1, 1),
    DISK_MB("disk_mb", 2131952110, 0, 4096, 1, 2),
    CACHE_POLICY("cache_policy", 2131952100, 0, 2, 1, 0),
    VIDEO_HEIGHT("video_height", 2131952166, 0, 4320, 1, 0),
    VIDEO_FPS("video_fps", 2131952165, 0, 240, 1, 0),
    HIGHEST_BITRATE("highest_bitrate", 2131952120, 0, 1, 1, 4),
    TUNNEL("tunnel", 2131952159, 0, 1, 1, 4),
    RENDER("render", 2131952140, 0, 1, 1, 0),
    HTTP_ENGINE("http_engine", 2131952121, 0, 1, 1, 0),
    RTSP_TCP("rtsp_tcp", 2131952142, 0, 1, 1, 4),
    /**
     * The range is 2 to 16, but isAllowed accepts only 2, 4, 6, 8 or 16.
     */
    AUDIO_CHANNEL("audio_channel", 2131952263, 2, 16, 1, 0),
    LOUDNESS("loudness", 2131952127, 0, 1, 3, 4),
    CAPABILITY_OVERRIDE("capability_override", 2131952101, 0, 1, 1, 4),
    CODEC_ADAPTER("codec_adapter", 2131952102, 0, 2, 1, 0),
    STUCK_TIMEOUT("stuck_timeout", 2131952155, 0, 300, 1, 1),
    SEEK_TIMEOUT("seek_timeout", 2131952143, 0, 30, 1, 1),
    LATE_TOLERANCE("late_tolerance_ms", 2131952125, 30, 3000, 1, 3),
    KEYFRAME_TOLERANCE("keyframe_tolerance_ms", 2131952124, 500, 10000, 1, 3),
    PERFORMANCE("performance", 2131952287, 0, 3, 2, 0),
    PASSTHROUGH("passthrough", 2131952274, 0, 1, 2, 4),
    HDR("hdr", 2131952285, 0, 2, 2, 0),
    DIRECT_OUTPUT("direct_output", 2131952108, 0, 1, 2, 4),
    COMPAT_RENDER("compat_render", 2131952103, 0, 1, 2, 4),
    CACHE_ENABLED("cache", 2131952098, 0, 1, 2, 4),
    CACHE_PAUSE("cache_pause", 2131952099, 0, 1, 2, 4),
    SEEKABLE_CACHE("seekable_cache", 2131952144, 0, 1, 2, 4),
    BACK_MB("back_mb", 2131952096, 0, 512, 2, 2),
    DISK_CACHE("disk_cache", 2131952109, 0, 1, 2, 4),
    HYSTERESIS("hysteresis", 2131952123, 0, 120, 2, 1),
    LIVE_CACHE("live_cache", 2131952126, 0, 1, 2, 4),
    AUDIO_BUFFER("audio_buffer_ms", 2131952092, 100, 5000, 2, 3),
    AUDIO_SILENCE("audio_silence", 2131952093, 0, 1, 2, 4),
    THERMAL("thermal", 2131952157, 0, 1, 2, 4),
    DESYNC_RESCUE("desync_rescue", 2131952107, 0, 1, 2, 4),
    COMPATIBILITY_CHECK("compatibility_check", 2131952104, 0, 1, 2, 4),
    VO_FALLBACK("vo_fallback", 2131952168, 0, 1, 2, 4),
    HEARTBEAT_TIMEOUT("heartbeat_timeout", 2131952119, 0, 120, 2, 1),
    FROZEN_TIMEOUT("frozen_timeout", 2131952116, 0, 300, 2, 1),
    HEARTBEAT_RESET("heartbeat_reset", 2131952118, 1, 600, 2, 1),
    STALL_KILL("stall_kill", 2131952149, 0, 1, 2, 4);

    /**
     * playbackKey adds an engine prefix, so for example "rebuffer" becomes "playback_exo_rebuffer"
     * or "playback_mpv_rebuffer".
     */
    public final String key;
    public final int resId;
    /**
     * min and max are inclusive, and min is also the fallback argument loadSettings passes with
     * each stored key.
     */
    public final int min;
    public final int max;
    /** Bit 1: used by exo; bit 2: used by mpv. */
    public final int scopes;
    /** Value kind; 4 marks a boolean option. */
    public final int type;

    PlaybackOption(String key, int resId, int min, int max, int scopes, int type) {
        this.key = key;
        this.resId = resId;
        this.min = min;
        this.max = max;
        this.scopes = scopes;
        this.type = type;
    }

    /**
     * The range check runs first, then the per-option value sets. For example MAX_FPS 45 passes
     * the range check but fails the set check, while SCALE 3 returns true.
     */
    public boolean isAllowed(int value) {
        if (value < min || value > max) return false;
        if (this == MAX_FPS) return value == 30 || value == 60;
        if (this == AUDIO_CHANNEL) {
            return value == 2 || value == 4 || value == 6 || value == 8 || value == 16;
        }
        return true;
    }

    /** Whether this option is used by the given player type. */
    public boolean appliesTo(int type) {
        // A scopes value of 3 applies to both engines, 1 applies only where FileNames.isExo is
        // true, and 2 only where it is false. For example TUNNEL, with scopes 1, is skipped for a
        // type where isExo is false.
        return ((FileNames.isExo(FileNames.getPlayerType(type)) ? 1 : 2) & scopes) != 0;
    }
}
