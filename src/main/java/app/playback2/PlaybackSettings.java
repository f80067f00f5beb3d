/*
 * Builds per-engine playback configs from stored defaults, a remote catalog override, a per-site
 * override and user overrides, applied in that order so that later layers win. installDefaults
 * runs at the start of each load, does its work once per process, and rewrites the stored defaults
 * and the user flags whenever the installation key changes. playbackKey namespaces keys per
 * engine, and setOption and resetUserOverrides handle the "_user" flags that loadSettings checks.
 * Separate helpers clamp the global startup timeout and the bitrate cap.
 */
package app.playback2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bumptech.glide.d_2;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.ui.MpvConfig;

/** Runtime defaults, source overrides and user overrides. */
public abstract class PlaybackSettings {
    /**
     * This is part of the installation key, so changing it makes installDefaults rewrite the
     * defaults and reset the user flags on the next start.
     */
    private static final int DEFAULT_VERSION = 302;
    private static final String KEY_PLAYER = "player";
    private static final String KEY_INSTALLATION = "playback_settings_installation";
    private static final String KEY_STARTUP_TIMEOUT_SECONDS = "playback_startup_timeout";
    private static final String KEY_MAX_BITRATE_MBPS = "playback_max_bitrate";
    private static final String KEY_DOLBY_SWITCH = "playback_dolby_switch";
    private static final String KEY_DEVICE_LABEL = "playback_device";
    private static final String KEY_USER_AGENT = "user_agent";

    /**
     * loadSettings reads it once into a local, so each load sees a single object. Its "exo" and
     * "mpv" members are the catalog-level overrides.
     */
    public static volatile JsonObject remoteConfig = new JsonObject();
    /**
     * Written only inside the synchronized installDefaults; once true, later calls return at once
     * for the rest of the process.
     */
    public static boolean defaultsInstalled;

    public static PlaybackConfig buildDefaults(int type, int memoryMiB, boolean restricted,
                                               boolean is64BitDevice) {
        boolean exo = FileNames.isExo(FileNames.playerOf(type));
        // Memory tiers are: up to 128 MiB gives 48, up to 192 gives 96, up to 256 gives 128, and
        // anything above gives 192. Restricted devices skip the tiers. For example 200 MiB gives
        // 128, and on a 32-bit device the next line then caps it to 96.
        int cacheLimit = restricted ? (exo ? 48 : 96) : memoryMiB <= 128 ? 48
                : memoryMiB <= 192 ? 96 : memoryMiB <= 256 ? 128 : 192;

        if (!is64BitDevice) cacheLimit = Math.min(cacheLimit, 96);
        cacheLimit = Math.min(256, cacheLimit);
        // Options not assigned below, such as SCALE or BACK_BUFFER, stay at 0.
        PlaybackConfig config = new PlaybackConfig();
        config.values[PlaybackOption.START_BUFFER.ordinal()] = 10;
        config.values[PlaybackOption.REBUFFER.ordinal()] = restricted ? 8 : 5;
        config.values[PlaybackOption.BUFFER_MB.ordinal()] = cacheLimit;
        config.values[PlaybackOption.READ_AHEAD.ordinal()] = !restricted && is64BitDevice && memoryMiB > 128 ? 120 : 60;
        config.values[PlaybackOption.MAX_FPS.ordinal()] = !exo && restricted ? 30 : 60;
        config.values[PlaybackOption.DECODE_POLICY.ordinal()] = 0;
        config.values[PlaybackOption.DECODE_MODE.ordinal()] = 1;
        config.values[PlaybackOption.DOWNMIX.ordinal()] = 1;
        config.values[PlaybackOption.LOUDNESS.ordinal()] = 1;
        config.values[PlaybackOption.CONNECT_TIMEOUT.ordinal()] = 15;
        config.values[PlaybackOption.READ_TIMEOUT.ordinal()] = exo ? 12 : 20;
        config.values[PlaybackOption.AUTO_PLAYER_SWITCH.ordinal()] = 1;
        config.values[PlaybackOption.SWITCH_COUNTDOWN.ordinal()] = 5;
        config.values[PlaybackOption.STALL_EMPTY.ordinal()] = 30;
        config.values[PlaybackOption.STALL_LOW.ordinal()] = 35;
        config.values[PlaybackOption.STALL_BUFFERED.ordinal()] = 45;
        config.values[PlaybackOption.RECOVERY_STALL.ordinal()] = exo ? 20 : 15;
        config.values[PlaybackOption.NETWORK_RECOVERY.ordinal()] = 6;
        config.values[PlaybackOption.RECOVERY_ATTEMPTS.ordinal()] = 2;
        config.values[PlaybackOption.URL_REFRESH_ATTEMPTS.ordinal()] = 2;
        config.values[PlaybackOption.HTTP_REFRESH_ATTEMPTS.ordinal()] = 1;
        config.values[PlaybackOption.ERROR_REFRESH_ATTEMPTS.ordinal()] = 1;
        config.values[PlaybackOption.HEALTHY_RESET.ordinal()] = 60;
        config.values[PlaybackOption.PAUSE_REFRESH.ordinal()] = 60;
        config.values[PlaybackOption.FREEZE_ATTEMPTS.ordinal()] = 3;
        config.values[PlaybackOption.HEARTBEAT_RESET.ordinal()] = 180;
        config.values[PlaybackOption.FREEZE_SWITCH.ordinal()] = 0;
        config.values[PlaybackOption.FREEZE_TIMEOUT.ordinal()] = 12;
        config.values[PlaybackOption.MIN_BUFFER.ordinal()] = 40;
        config.values[PlaybackOption.DISK_MB.ordinal()] = 256;
        config.values[PlaybackOption.HIGHEST_BITRATE.ordinal()] = !restricted ? 1 : 0;
        config.values[PlaybackOption.TUNNEL.ordinal()] = 0;
        config.values[PlaybackOption.HTTP_ENGINE.ordinal()] = 1;
        config.values[PlaybackOption.AUDIO_CHANNEL.ordinal()] = 2;
        config.values[PlaybackOption.CAPABILITY_OVERRIDE.ordinal()] = restricted ? 1 : 0;
        config.values[PlaybackOption.CODEC_ADAPTER.ordinal()] = restricted ? 1 : 0;
        config.values[PlaybackOption.STUCK_TIMEOUT.ordinal()] = 0;
        config.values[PlaybackOption.SEEK_TIMEOUT.ordinal()] = 3;
        config.values[PlaybackOption.LATE_TOLERANCE.ordinal()] = 1000;
        config.values[PlaybackOption.KEYFRAME_TOLERANCE.ordinal()] = 3000;
        config.values[PlaybackOption.PERFORMANCE.ordinal()] = restricted ? 3 : 2;
        config.values[PlaybackOption.DIRECT_OUTPUT.ordinal()] = restricted ? 1 : 0;
        config.values[PlaybackOption.COMPAT_RENDER.ordinal()] = restricted ? 1 : 0;
        config.values[PlaybackOption.HYSTERESIS.ordinal()] = 10;
        config.values[PlaybackOption.CACHE_ENABLED.ordinal()] = 1;
        config.values[PlaybackOption.CACHE_PAUSE.ordinal()] = 1;
        config.values[PlaybackOption.SEEKABLE_CACHE.ordinal()] = 1;
        config.values[PlaybackOption.AUDIO_BUFFER.ordinal()] = restricted ? 1500 : 250;
        config.values[PlaybackOption.AUDIO_SILENCE.ordinal()] = restricted ? 1 : 0;
        config.values[PlaybackOption.THERMAL.ordinal()] = 1;
        config.values[PlaybackOption.DESYNC_RESCUE.ordinal()] = 1;
        config.values[PlaybackOption.VO_FALLBACK.ordinal()] = 1;
        config.values[PlaybackOption.HEARTBEAT_TIMEOUT.ordinal()] = 15;
        config.values[PlaybackOption.FROZEN_TIMEOUT.ordinal()] = 0;
        // Runs the engine rules on these values. With DECODE_POLICY 0, DECODE_MODE stays 1, and on
        // the non-exo side HYSTERESIS stays 10 because READ_AHEAD is at least 60.
        config.applyConstraints(type);
        return config;
    }

    public static PlaybackConfig loadSettings(int type, Site site) {
        installDefaults(App.instance);
        PlaybackConfig config = new PlaybackConfig();
        // Base layer: every option, including ones for the other engine, starts from its
        // "_default" key, with option.min passed as the fallback.
        for (PlaybackOption option : PlaybackOption.values()) {
            config.values[option.ordinal()] = d_2.B(
                    playbackKey(type, option.key) + "_default", option.min);
        }
        String engineKey = FileNames.isExo(FileNames.playerOf(type)) ? "exo" : "mpv";
        // Taking a snapshot of the volatile field means a concurrent replacement cannot change it
        // between the null check and the read.
        JsonObject remote = remoteConfig;
        JsonElement catalogOverride = remote == null ? null : remote.get(engineKey);
        // Catalog values are labelled "VOD" in sources. Anything under the engine key that is not
        // a JSON object is treated as absent.
        applyOverrides(config, type,
                catalogOverride != null && catalogOverride.isJsonObject() ? catalogOverride.getAsJsonObject() : null,
                "VOD");
        if (site != null) {
            JsonObject playback = site.getPlayback();
            JsonElement sourceOverride = playback == null ? null : playback.get(engineKey);
            // Applied after the catalog layer, so a site value replaces a catalog value for the
            // same option and records the site name.
            applyOverrides(config, type,
                    sourceOverride != null && sourceOverride.isJsonObject()
                            ? sourceOverride.getAsJsonObject() : null,
                    site.getName());
        }
        for (PlaybackOption option : PlaybackOption.values()) {
            if (!option.appliesTo(type)) continue;
            String key = playbackKey(type, option.key);
            // The user layer wins over both overrides, and clearing sources marks the value as the
            // user's own.
            if (d_2.t(key + "_user", false)) {
                config.values[option.ordinal()] = d_2.B(key, option.min);
                config.sources[option.ordinal()] = null;
            }
        }
        if (d_2.t(playbackKey(type, KEY_USER_AGENT) + "_user", false)) {
            config.userAgent = d_2.D(playbackKey(type, KEY_USER_AGENT), "");
        }
        // Runs again because overrides and user values may break rules that buildDefaults already
        // satisfied; for example a user TUNNEL of 1 on exo forces RENDER to 0.
        config.applyConstraints(type);
        return config;
    }

    public static synchronized void installDefaults(Context context) {
        if (defaultsInstalled) return;
        String installationKey = String.valueOf(DEFAULT_VERSION);
        try {
            android.content.pm.PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Adding the last update time makes an app update produce a new key. If the package
            // lookup fails, only the version is used.
            installationKey += ":" + info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Set before the comparison, so both a matching key and a full run mark the process as
        // done.
        defaultsInstalled = true;
        if (installationKey.equals(d_2.D(KEY_INSTALLATION, ""))) return;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean is64Bit = android.os.Process.is64Bit();
        List<String> abis = Arrays.asList(Build.SUPPORTED_ABIS);
        // Restricted means a 32-bit-only device that lists armeabi-v7a. An x86 ABI marks an
        // emulator, which also gets DECODE_POLICY 1 below.
        boolean restricted = Build.SUPPORTED_64_BIT_ABIS.length == 0 && abis.contains("armeabi-v7a");
        boolean emulator = abis.contains("x86") || abis.contains("x86_64");
        // 256 MiB is the assumed memory class when the system service is unavailable.
        int memoryMiB = activityManager == null ? 256 : activityManager.getLargeMemoryClass();
        if (emulator) {
            boolean hasPlayer = false;
            try {
                // Any failure while checking is treated as there being no existing "player" entry.
                hasPlayer = d_2.C().contains(KEY_PLAYER);
            } catch (Exception ignored) {
            }
            if (!hasPlayer) d_2.M(1, KEY_PLAYER);
        }
        d_2.M(30, KEY_STARTUP_TIMEOUT_SECONDS);
        d_2.M(75, KEY_MAX_BITRATE_MBPS);
        d_2.M(Boolean.TRUE, KEY_DOLBY_SWITCH);
        d_2.M("TV / " + (is64Bit ? "64-bit" : "32-bit") + " / "
                + memoryMiB + " MiB", KEY_DEVICE_LABEL);
        // Both player types are written, each under the prefix that playbackKey gives it.
        for (int type : new int[]{2, 1}) {
            PlaybackConfig defaults = buildDefaults(type, memoryMiB, restricted, is64Bit);
            // Set after buildDefaults has applied its constraints. The stored value is what
            // loadSettings later feeds back through applyConstraints.
            defaults.values[PlaybackOption.DECODE_POLICY.ordinal()] = emulator ? 1 : 0;
            if (!FileNames.isExo(FileNames.playerOf(type)))
                defaults.values[PlaybackOption.COMPAT_RENDER.ordinal()] = restricted ? 1 : 0;
            for (PlaybackOption option : PlaybackOption.values())
                if (option.appliesTo(type)) d_2.M(defaults.values[option.ordinal()],
                        playbackKey(type, option.key) + "_default");
            // On each install run, passes this type's "_user" flag keys to d_2.P; these are the
            // same flags loadSettings checks before applying user values.
            resetUserOverrides(type);
        }
        // The template goes in only where no mpv.conf is kept (one saved on the TV or through
        // /mpvconf stays). The key is saved only once the config is there, so a failed write
        // repeats the install and its reset on the next process start.
        if (MpvConfig.file(context).exists() || MpvConfig.write(context, MpvConfig.defaultTemplate(context)))
            d_2.M(installationKey, KEY_INSTALLATION);
    }

    /**
     * For example, key "hdr" becomes "playback_mpv_hdr" when FileNames.isExo is false for this
     * type.
     */
    public static String playbackKey(int type, String key) {
        return "playback_" + (FileNames.isExo(FileNames.playerOf(type)) ? "exo_" : "mpv_") + key;
    }

    public static int getMaxBitrateMbps() {
        return Math.max(0, Math.min(1000, d_2.B(KEY_MAX_BITRATE_MBPS, 75)));
    }

    public static int getMaxBitrateBps() {
        // A value of 0 means no cap and maps to Integer.MAX_VALUE. The upper clamp of 1000 keeps
        // the product at no more than 1,000,000,000, which is inside int range; 75 gives
        // 75,000,000.
        return getMaxBitrateMbps() == 0 ? Integer.MAX_VALUE : getMaxBitrateMbps() * 1000 * 1000;
    }

    public static void applyOverrides(PlaybackConfig config, int type, JsonObject values,
                                      String site) {
        // A null object, which loadSettings passes when a layer is missing, changes nothing.
        if (values == null) return;
        JsonElement userAgent = values.get(KEY_USER_AGENT);
        // The user agent is taken only as a JSON string of printable ASCII no longer than 1024
        // characters; otherwise the earlier value is kept.
        if (userAgent != null && userAgent.isJsonPrimitive()
                && userAgent.getAsJsonPrimitive().isString() && isPrintableAscii(userAgent.getAsString()))
            config.userAgent = userAgent.getAsString();
        for (PlaybackOption option : PlaybackOption.values()) {
            JsonElement value = values.get(option.key);
            if (!option.appliesTo(type) || value == null || !value.isJsonPrimitive()) continue;
            try {
                // JSON booleans map to 1 or 0 only for type-4 options. Other values must convert
                // to an exact int: 2.0 gives 2, while 2.5, "abc" or a number beyond int range
                // throws, and the option keeps its earlier value.
                int parsed = value.getAsJsonPrimitive().isBoolean() && option.type == 4
                        ? (value.getAsBoolean() ? 1 : 0)
                        : value.getAsBigDecimal().intValueExact();
                // Values outside the option's range or set are skipped silently, as are the caught
                // exceptions, so one bad entry never stops the rest of the loop.
                if (option.isAllowed(parsed)) {
                    config.values[option.ordinal()] = parsed;
                    config.sources[option.ordinal()] = site;
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static void setOption(int type, PlaybackOption option, int value) {
        // Options for the other engine and disallowed values are rejected, with the option key as
        // the exception message.
        if (!option.appliesTo(type) || !option.isAllowed(value))
            throw new IllegalArgumentException(option.key);
        d_2.M(value, playbackKey(type, option.key));
        d_2.M(Boolean.TRUE, playbackKey(type, option.key) + "_user");
        // Choosing RENDER 1 also pins TUNNEL to 0 as a user value, because on exo applyConstraints
        // would otherwise reset RENDER to 0 whenever TUNNEL is non-zero.
        if (option == PlaybackOption.RENDER && value == 1) {
            d_2.M(0, playbackKey(type, PlaybackOption.TUNNEL.key));
            d_2.M(Boolean.TRUE, playbackKey(type, PlaybackOption.TUNNEL.key) + "_user");
        }
    }

    public static void resetUserOverrides(int type) {
        for (PlaybackOption option : PlaybackOption.values())
            if (option.appliesTo(type)) d_2.P(playbackKey(type, option.key) + "_user");
        // The user agent has its own flag, handled here alongside the options.
        d_2.P(playbackKey(type, KEY_USER_AGENT) + "_user");
    }

    public static int startupTimeoutMs(int catalogTimeoutMs) {
        // The stored seconds are clamped to 1 through 600, with 30 as the fallback argument, then
        // converted to milliseconds.
        int local = Math.max(1, Math.min(600, d_2.B(KEY_STARTUP_TIMEOUT_SECONDS, 30))) * 1000;
        // A positive catalog timeout can only shorten the result: a local 30000 with a catalog
        // 20000 gives 20000, and a catalog value of 0 or below gives 30000.
        return catalogTimeoutMs > 0 ? Math.min(local, catalogTimeoutMs) : local;
    }

    public static boolean isPrintableAscii(String text) {
        // Length is capped at 1024 before the scan. Each char must lie in 32 to 126, so tabs,
        // newlines and non-ASCII letters fail.
        if (text.length() > 1024) return false;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) < 32 || text.charAt(i) > 126) return false;
        return true;
    }
}
