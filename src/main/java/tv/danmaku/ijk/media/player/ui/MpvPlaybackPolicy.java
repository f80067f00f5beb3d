/*
 * Turns player settings and libmpv state into plain values for the mpv-backed view: option maps,
 * load and seek arguments, subtitle layout numbers, event decisions and track descriptions. Each
 * method is static, keeps no state and reads only its arguments, so callers can call them in any
 * order. Settings arrive as an integer map whose missing keys fall back to built-in defaults
 * through setting(). Track lists and cache state arrive as MPVNode trees and are read through the
 * null-tolerant node helpers, so absent keys become null or a fallback rather than exceptions.
 */
package tv.danmaku.ijk.media.player.ui;

import is.xyz.mpv.MPVNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

final class MpvPlaybackPolicy {
    static final int END_FILE_ACTION_IGNORE = 0;
    static final int END_FILE_ACTION_COMPLETE = 1;
    static final int END_FILE_ACTION_ERROR = 2;
    static final int PERFORMANCE_AUTO = 0;
    static final int PERFORMANCE_QUALITY = 1;
    static final int PERFORMANCE_BALANCED = 2;
    static final int PERFORMANCE_SMOOTH = 3;

    private MpvPlaybackPolicy() {
    }

    /**
     * Formats all 32 bits as eight uppercase hex digits, alpha first, so a negative int such as
     * 0x80FF0000 becomes "#80FF0000" rather than a signed value.
     */
    public static String toMpvColor(int color) {
        return String.format(Locale.US, "#%08X", color);
    }

    // A zero alpha channel means no background box is wanted.
    public static String selectSubtitleBorderStyle(int backgroundColor) {
        return backgroundColor >>> 24 == 0 ? "outline-and-shadow" : "background-box";
    }

    /**
     * Unsigned shift isolates the alpha byte; a transparent background is replaced by the
     * configured color, and any other color passes through unchanged.
     */
    public static int selectSubtitleBackground(int backgroundColor, int configuredBackgroundColor) {
        return backgroundColor >>> 24 == 0 ? configuredBackgroundColor : backgroundColor;
    }

    /**
     * Non-positive inputs mean no layout data, so the default of 100 is kept. Otherwise the gap
     * above the margin, in percent, is subtracted: bottom 0.20 and margin 0.05 give elevation 15
     * and position 85, clamped to 0..150.
     */
    public static double selectSubtitlePosition(float bottomFraction, float bottomMarginFraction) {
        if (bottomFraction <= 0.0f || bottomMarginFraction <= 0.0f) return 100.0;
        double elevation = (bottomFraction - bottomMarginFraction) * 100.0;
        return Math.max(0.0, Math.min(150.0, 100.0 - elevation));
    }

    /**
     * Ratio of text size to line height, e.g. 48 / 32 = 1.5, clamped to 0.1..10; non-positive
     * input gives a neutral 1.0.
     */
    public static double selectSubtitleScale(float textSizePixels, float lineHeightPixels) {
        if (textSizePixels <= 0.0f || lineHeightPixels <= 0.0f) return 1.0;
        return Math.max(0.1, Math.min(10.0, textSizePixels / lineHeightPixels));
    }

    /**
     * Builds an insertion-ordered map so the options are applied in a fixed order. A bitrate
     * setting of zero or below lifts the HLS cap to "max"; with no setting the cap is 60,000,000.
     */
    public static Map<String, String> mediaOptions(Map<String, Integer> settings) {
        Map<String, String> options = new LinkedHashMap<>();
        int maxBitrate = setting(settings, "max_video_bitrate", 60_000_000);
        options.put("hls-bitrate", maxBitrate > 0 ? String.valueOf(maxBitrate) : "max");
        options.put("hwdec-software-fallback", setting(settings, "decode_policy", 0) == 0 ? "no" : "yes");
        options.put("hwdec-codecs", "all");
        // When loudness is off the audio filter is set to an empty string instead of being left
        // out, so any filter from an earlier call is replaced.
        options.put("af", setting(settings, "loudness", 0) != 0 ? "lavfi=[dynaudnorm=f=250:g=15:p=0.9:m=4]" : "");
        return options;
    }

    /**
     * Cache and demuxer options; flags are on when their setting is non-zero, and cache, seekable
     * cache and cache pause default to on.
     */
    public static Map<String, String> cacheOptions(Map<String, Integer> settings, int cachePauseWaitSeconds, int readAheadSeconds, boolean skipInitialPause) {
        Map<String, String> options = new LinkedHashMap<>();
        options.put("cache", setting(settings, "cache", 1) != 0 ? "yes" : "no");
        options.put("cache-on-disk", setting(settings, "disk_cache", 0) != 0 ? "yes" : "no");
        options.put("demuxer-seekable-cache", setting(settings, "seekable_cache", 1) != 0 ? "yes" : "no");
        options.put("cache-pause", setting(settings, "cache_pause", 1) != 0 ? "yes" : "no");
        // The initial pause is skipped only when the caller asks for it and live caching is off; a
        // non-zero live_cache keeps the initial pause.
        options.put("cache-pause-initial", selectInitialCachePause(skipInitialPause && setting(settings, "live_cache", 0) == 0));
        options.put("cache-pause-wait", String.valueOf(cachePauseWaitSeconds));
        options.put("cache-secs", String.valueOf(readAheadSeconds));
        options.put("demuxer-readahead-secs", String.valueOf(readAheadSeconds));
        // Hysteresis never exceeds the read-ahead window: a read-ahead of 5 with the default
        // hysteresis of 10 gives 5.
        options.put("demuxer-hysteresis-secs", String.valueOf(Math.min(setting(settings, "hysteresis", 10), readAheadSeconds)));
        options.put("demuxer-max-bytes", (setting(settings, "buffer_mb", 96)) + "MiB");
        options.put("demuxer-max-back-bytes", setting(settings, "back_mb", 0) + "MiB");
        return options;
    }

    public static String selectInitialCachePause(boolean skipInitialPause) {
        return skipInitialPause ? "no" : "yes";
    }

    public static boolean shouldQueueMediaLoad(boolean displayReady) {
        return !displayReady;
    }

    /**
     * True only while the display is not ready and a file is waiting, so a load is replayed once
     * when the surface appears.
     */
    public static boolean shouldRestoreVideoOutputBeforeQueuedLoad(boolean displayReady, boolean hasQueuedMedia) {
        return !displayReady && hasQueuedMedia;
    }

    /**
     * Loads with automatic audio, video and subtitle selection.
     */
    public static String mediaLoadOptionsArgument(long seekPosition) {
        return mediaLoadOptionsArgument(seekPosition, "auto", "auto", "auto");
    }

    /**
     * Each track value is passed through sanitizeTrack. A positive seek position in milliseconds
     * is appended as seconds: 90500 gives ",start=90.5", while zero or below adds no start.
     */
    public static String mediaLoadOptionsArgument(long seekPosition, String audioTrack, String videoTrack, String subtitleTrack) {
        String tracks = "aid=" + sanitizeTrack(audioTrack) + ",vid=" + sanitizeTrack(videoTrack) + ",sid=" + sanitizeTrack(subtitleTrack);
        return seekPosition > 0 ? tracks + ",start=" + (seekPosition / 1000.0) : tracks;
    }

    /**
     * Exact seeking is used only when the target lies inside the inclusive start..end range;
     * targets outside it use keyframe seeking.
     */
    public static String selectSeekMode(long start, long end, long target) {
        return target >= start && target <= end ? "absolute+exact" : "absolute+keyframes";
    }

    public static String selectHardwareDecoder(int decodePolicy) {
        return decodePolicy == 0 ? "no" : "mediacodec-copy";
    }

    public static boolean selectBufferingAtStartFile(boolean realTime, boolean startFileNotified) {
        return realTime && startFileNotified;
    }

    /**
     * Checks run in order: a pending seek wins (10008 when paused for cache, 10009 otherwise),
     * then buffering gives 702, then a file change gives 702, and anything else 0.
     */
    public static int selectPlaybackRestartInfo(boolean fileChanged, boolean pendingSeek, boolean buffering, boolean pausedForCache) {
        if (pendingSeek) return pausedForCache ? 10_008 : 10_009;
        if (buffering) return 702;
        return fileChanged ? 702 : 0;
    }

    /**
     * "eof" completes and "error" fails. A null reason counts as completion only after playback
     * started; every other reason is ignored.
     */
    public static int selectEndFileAction(String reason, boolean playbackStarted) {
        if ("eof".equals(reason)) return END_FILE_ACTION_COMPLETE;
        if ("error".equals(reason)) return END_FILE_ACTION_ERROR;
        return reason == null && playbackStarted ? END_FILE_ACTION_COMPLETE : END_FILE_ACTION_IGNORE;
    }

    public static String endFileReason(MPVNode event) {
        return nodeString(event, "reason");
    }

    /**
     * Clamps into AUTO..SMOOTH, so 7 becomes SMOOTH and -1 becomes AUTO.
     */
    public static int clampPerformance(int value) {
        return Math.max(PERFORMANCE_AUTO, Math.min(PERFORMANCE_SMOOTH, value));
    }

    /**
     * An explicit profile is kept; AUTO resolves to SMOOTH on low-end devices and QUALITY
     * otherwise.
     */
    public static int selectPerformanceProfile(int configuredProfile, boolean lowEndDevice) {
        int selected = clampPerformance(configuredProfile);
        if (selected != PERFORMANCE_AUTO) return selected;
        return lowEndDevice ? PERFORMANCE_SMOOTH : PERFORMANCE_QUALITY;
    }

    /**
     * AUTO is treated as QUALITY here without a device check. BALANCED and SMOOTH both switch to
     * the cheaper scalers and turn off dithering and debanding; only SMOOTH also drops frames at
     * the output and downmixes to stereo.
     */
    public static Map<String, String> selectPerformanceOptions(int configuredProfile) {
        int profile = clampPerformance(configuredProfile);
        if (profile == PERFORMANCE_AUTO) profile = PERFORMANCE_QUALITY;
        boolean performanceMode = profile >= PERFORMANCE_BALANCED;
        boolean smoothStart = profile == PERFORMANCE_SMOOTH;
        Map<String, String> options = new LinkedHashMap<>();
        options.put("scale", performanceMode ? "bilinear" : "lanczos");
        options.put("dscale", performanceMode ? "bilinear" : "hermite");
        options.put("cscale", performanceMode ? "bilinear" : "lanczos");
        options.put("dither", performanceMode ? "no" : "fruit");
        options.put("correct-downscaling", performanceMode ? "no" : "yes");
        options.put("linear-downscaling", performanceMode ? "no" : "yes");
        options.put("sigmoid-upscaling", performanceMode ? "no" : "yes");
        options.put("hdr-compute-peak", performanceMode ? "no" : "auto");
        options.put("allow-delayed-peak-detect", performanceMode ? "yes" : "no");
        options.put("deband", performanceMode ? "no" : "yes");
        options.put("deband-iterations", "2");
        options.put("deband-threshold", "35");
        options.put("vd-lavc-fast", performanceMode ? "yes" : "no");
        options.put("vd-lavc-skiploopfilter", performanceMode ? "nonref" : "default");
        options.put("vd-lavc-skipframe", "default");
        options.put("vd-lavc-framedrop", "none");
        options.put("framedrop", smoothStart ? "vo" : "no");
        options.put("video-sync", "audio");
        options.put("interpolation", "no");
        options.put("audio-channels", smoothStart ? "stereo" : "auto-safe");
        // Returned read-only, so callers cannot change the option set they apply.
        return Collections.unmodifiableMap(options);
    }

    /**
     * True as soon as any track of type "video" reports a Dolby Vision profile above zero; a null
     * or non-array list gives false.
     */
    public static boolean hasDolbyVision(MPVNode trackList) {
        MPVNode[] tracks = trackList == null ? null : trackList.asArray();
        if (tracks == null) return false;
        for (MPVNode track : tracks) {
            Long profile = nodeLong(track, "dolby-vision-profile");
            if ("video".equals(nodeString(track, "type")) && profile != null && profile > 0) return true;
        }
        return false;
    }

    /**
     * Takes the larger of forward bytes and total bytes, with missing or negative values counted
     * as 0, so a null node yields 0.
     */
    public static long selectCachedBytes(MPVNode cacheState) {
        if (cacheState == null) return 0;
        MPVNode forwardBytesNode = cacheState.get("fw-bytes");
        MPVNode totalBytesNode = cacheState.get("total-bytes");
        Long forwardBytes = forwardBytesNode == null ? null : forwardBytesNode.asInt();
        Long totalBytes = totalBytesNode == null ? null : totalBytesNode.asInt();
        long result = Math.max(0, forwardBytes == null ? 0 : forwardBytes);
        result = Math.max(result, totalBytes == null ? 0 : totalBytes);
        return result;
    }

    public static boolean hasSeekCacheProgress(long seekBaselineBytes, long currentBytes) {
        return currentBytes > seekBaselineBytes;
    }

    /**
     * A drop below the baseline means the cache restarted; this is ignored while a seek position
     * is being set, so that seek keeps its baseline.
     */
    public static boolean shouldRebaselineSeekCache(long seekBaselineBytes, long currentBytes, boolean settingSeekPosition) {
        return !settingSeekPosition && currentBytes < seekBaselineBytes;
    }

    /**
     * The name must be non-null. Any "arc." name counts as hardware; otherwise only "omx." and
     * "c2." names qualify, minus the listed software families. For example,
     * "c2.android.avc.decoder" gives false and "OMX.vendor.video.decoder.avc" gives true.
     */
    public static boolean isHardwareCodecName(String codecName) {
        String lower = codecName.toLowerCase(Locale.US);
        if (lower.startsWith("arc.")) return true;
        if (!(lower.startsWith("omx.") || lower.startsWith("c2."))) return false;
        return !lower.startsWith("omx.google.")
            && !lower.startsWith("omx.ffmpeg.")
            && !(lower.startsWith("omx.sec.") && lower.contains(".sw."))
            && !lower.equals("omx.qcom.video.decoder.hevcswvdec")
            && !lower.startsWith("c2.android.")
            && !lower.startsWith("c2.google.");
    }

    /**
     * Settings map must be non-null; a missing key or a null value returns the fallback.
     */
    private static int setting(Map<String, Integer> settings, String key, int fallback) {
        Integer value = settings.get(key);
        return value != null ? value : fallback;
    }

    /**
     * "no" is kept to disable the track, and a positive integer id is kept as given. Null, zero,
     * negative or non-numeric values such as "-1" or "x" become "auto".
     */
    private static String sanitizeTrack(String value) {
        if ("no".equals(value)) return value;
        try {
            return value != null && Integer.parseInt(value) > 0 ? value : "auto";
        } catch (NumberFormatException ignored) {
            return "auto";
        }
    }

    /**
     * Tracks whose type is not video, audio or sub, or that have no id, are skipped; the id is
     * narrowed to int.
     */
    public static List<ITrackInfo> selectTrackInfo(MPVNode trackList) {
        MPVNode[] tracks = trackList == null ? null : trackList.asArray();
        if (tracks == null || tracks.length == 0) return Collections.emptyList();
        List<ITrackInfo> result = new ArrayList<>(tracks.length);
        for (MPVNode track : tracks) {
            int type = mpvTrackType(nodeString(track, "type"));
            Long id = nodeLong(track, "id");
            if (type != 0 && id != null) result.add(new MpvTrackInfo(id.intValue(), type, track));
        }
        return result;
    }

    /**
     * Gives -1 for any ITrackInfo not built by selectTrackInfo.
     */
    public static int trackId(ITrackInfo track) {
        return track instanceof MpvTrackInfo ? ((MpvTrackInfo) track).id : -1;
    }

    /**
     * Maps "video" to 2, "audio" to 1 and "sub" to 3; 0 marks an unknown type, which
     * selectTrackInfo drops.
     */
    private static int mpvTrackType(String value) {
        if ("video".equals(value)) return 2;
        if ("audio".equals(value)) return 1;
        if ("sub".equals(value)) return 3;
        return 0;
    }

    private static String nodeString(MPVNode node, String key) {
        MPVNode value = node == null ? null : node.get(key);
        return value == null ? null : value.asString();
    }

    /**
     * Clamps the long into int range before casting, so oversized values saturate at
     * Integer.MAX_VALUE instead of wrapping.
     */
    private static int nodeInt(MPVNode node, String key, int fallback) {
        Long value = nodeLong(node, key);
        return value == null ? fallback : (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    private static Long nodeLong(MPVNode node, String key) {
        MPVNode value = node == null ? null : node.get(key);
        return value == null ? null : value.asInt();
    }

    private static float nodeFloat(MPVNode node, String key, float fallback) {
        MPVNode value = node == null ? null : node.get(key);
        Double number = value == null ? null : value.asDouble();
        return number == null ? fallback : number.floatValue();
    }

    /**
     * Matches substrings in the lower-cased codec name plus description, first match wins, so
     * order matters. "eac3" is tested before "ac3", and "dts-hd" before "dts", because the shorter
     * tokens occur inside the longer ones. An unmatched codec is returned as given, and a null
     * codec gives "".
     */
    private static String normalizeCodec(String codec, String codecDescription) {
        String source = ((codec == null ? "" : codec) + ' ' + (codecDescription == null ? "" : codecDescription)).toLowerCase(Locale.US);
        if (source.contains("dts-hd") || source.contains("dts hd")) return "audio/vnd.dts.hd";
        if (source.contains("truehd") || source.contains("mlp")) return "audio/true-hd";
        if (source.contains("eac3") || source.contains("e-ac-3")) return "audio/eac3";
        if (source.contains("ac3") || source.contains("ac-3")) return "audio/ac3";
        if (source.contains("dts") || source.contains("dca")) return "audio/vnd.dts";
        if (source.contains("flac")) return "audio/flac";
        if (source.contains("opus")) return "audio/opus";
        if (source.contains("vorbis")) return "audio/vorbis";
        if (source.contains("aac")) return "audio/mp4a-latm";
        if (source.contains("mp3")) return "audio/mpeg";
        if (source.contains("av1")) return "video/av01";
        if (source.contains("hevc") || source.contains("h265") || source.contains("h.265")) return "video/hevc";
        if (source.contains("h264") || source.contains("h.264") || source.contains("avc")) return "video/avc";
        if (source.contains("vp9")) return "video/x-vnd.on2.vp9";
        if (source.contains("vp8")) return "video/x-vnd.on2.vp8";
        if (source.contains("pgs") || source.contains("hdmv_pgs")) return "application/pgs";
        if (source.contains("subrip") || source.contains("srt")) return "application/x-subrip";
        if (source.contains("ass") || source.contains("ssa")) return "text/x-ssa";
        if (source.contains("webvtt") || source.contains("vtt")) return "text/vtt";
        if (source.contains("dvb_subtitle")) return "application/dvbsubs";
        if (source.contains("mov_text") || source.contains("tx3g")) return "application/x-quicktime-tx3g";
        return codec == null ? "" : codec;
    }

    /**
     * Cuts after the last slash of either kind: "a/b\\c.srt" gives "c.srt"; null or empty gives
     * "".
     */
    private static String fileName(String path) {
        if (path == null || path.isEmpty()) return "";
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Immutable ITrackInfo whose fields are read once from an mpv track node; numeric fields use
     * -1 when the node lacks them.
     */
    public static final class MpvTrackInfo implements ITrackInfo {
        private final int id;
        private final int type;
        private final String title;
        private final String language;
        private final String codec;
        private final int channelCount;
        private final int bitrate;
        private final int width;
        private final int height;
        private final float fps;

        private MpvTrackInfo(int id, int type, MPVNode track) {
            this.id = id;
            this.type = type;
            String trackTitle = nodeString(track, "title");
            String trackLanguage = nodeString(track, "lang");
            String externalFileName = fileName(nodeString(track, "external-filename"));
            // The title falls back to the external file name. If that is empty and there is no
            // language either, "#" plus the id is used, e.g. "#3"; with a language present, the
            // title can stay empty.
            if (trackTitle == null || trackTitle.isEmpty()) trackTitle = externalFileName;
            this.title = trackTitle.isEmpty() && (trackLanguage == null || trackLanguage.isEmpty()) ? "#" + id : trackTitle;
            this.language = trackLanguage;
            this.codec = normalizeCodec(nodeString(track, "codec"), nodeString(track, "codec-desc"));
            // demux-channel-count is preferred, then audio-channels, then -1.
            this.channelCount = nodeInt(track, "demux-channel-count", nodeInt(track, "audio-channels", -1));
            this.bitrate = nodeInt(track, "demux-bitrate", -1);
            this.width = nodeInt(track, "demux-w", -1);
            this.height = nodeInt(track, "demux-h", -1);
            this.fps = nodeFloat(track, "demux-fps", -1.0f);
        }

        @Override public String getTitle() { return title; }
        @Override public int getTrackType() { return type; }
        @Override public String getLanguage() { return language; }
        @Override public String getMimeType() { return codec; }
        @Override public int getChannelCount() { return channelCount; }
        @Override public int getBitrate() { return bitrate; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public float getFps() { return fps; }
    }
}
