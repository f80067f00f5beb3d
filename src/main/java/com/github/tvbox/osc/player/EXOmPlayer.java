/*
 * Extends ExoMediaPlayer with listener cleanup on release, a per-URL check u, and listing and
 * switching of audio and subtitle tracks. u rereads Hawk settings on each call and updates fields
 * of i while holding a lock on i. It then returns true only for plain http(s) URLs whose path ends
 * in a common video file suffix. getTrackInfo builds TrackInfoBean entries holding renderer, group
 * and track indexes read from o's mapped track info. selectTrack feeds those same indexes back to
 * o as a selection override, so both calls must see the same mapped info for the indexes to match.
 */
package com.github.tvbox.osc.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;

import org.apache.commons.lang3.StringUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Locale;

import xyz.doikki.videoplayer.exo.ExoMediaPlayer;
import xyz.doikki.videoplayer.exo.ExoTrackNameProvider;

public class EXOmPlayer extends ExoMediaPlayer {

    /**
     * Removed from f on release; release then clears it so it is not removed twice.
     */
    public Player.Listener listener;
    /**
     * Format id of the selected audio track, reset to "" by every getTrackInfo call; empty means
     * no selected audio track was found.
     */
    public String audioTrackId;
    public String subtitleTrackId;

    @Override
    public final void release() {
        // 释放前移除已注册的监听器
        if (f != null && listener != null) {
            // Throwables from removeListener are swallowed so that super.release still runs.
            try {
                f.removeListener(listener);
            } catch (Throwable ignore) {
            }
        }
        listener = null;
        super.release();
    }

    /**
     * 点播直链启用 Media3 缓存。
     *
     * <p>先按设置同步缓存大小（最小 64MB）与忽略缓存错误标志；缓存大小变化时释放旧的 SimpleCache。
     * 再按 URL 形态判断本次播放是否使用缓存。
     */
    @Override
    public final boolean u(String url) {
        // Settings are reread on every call, so changes take effect on the next URL. The defaults
        // are caching on, 512 MB and errors ignored.
        boolean isVodCacheEnabled = Hawk.get("exo_cache_play", Boolean.TRUE);
        if (!isVodCacheEnabled) return false;

        int cacheSizeMb = Hawk.get("exo_cache_size_mb", 512);
        boolean ignoreError = Hawk.get("exo_cache_ignore_error", Boolean.TRUE);

        // Values below 64 MB are raised to 64, and the long cast before multiplying keeps large
        // sizes from overflowing int. 512 gives 536870912 bytes and 10 gives 67108864.
        long maxBytes = (long) Math.max(64, cacheSizeMb) * 1024 * 1024;
        // Locks i so the compare, release and replace of i.d and i.e happen as one step for
        // concurrent callers.
        synchronized (i) {
            if (maxBytes <= 0) {
                maxBytes = i.e;
            }
            // Only a changed size releases i.d and sets it to null; errors from release are
            // ignored so the field is still cleared.
            if (maxBytes != i.e) {
                i.e = maxBytes;
                SimpleCache cache = i.d;
                if (cache != null) {
                    try {
                        cache.release();
                    } catch (Throwable ignore) {
                    }
                    i.d = null;
                }
            }
            // i.f is overwritten on every call, even when the size is unchanged.
            i.f = ignoreError;
        }

        // The settings sync above runs even for URLs this check then rejects.
        return isVodCacheFriendlyUrl(url);
    }

    /**
     * 粗略判定 URL 是否适合加入 Media3 磁盘缓存。
     *
     * <p>拒绝：
     * <ul>
     *   <li>空/非 http(s)；</li>
     *   <li>{@code 127.0.0.1} / {@code localhost}（本地代理）；</li>
     *   <li>URL 包含 {@code /proxy?}、{@code proxy://}、{@code type=live}；</li>
     *   <li>HLS/DASH 清单与分段（{@code .m3u8}/{@code .m3u}/{@code .mpd}/{@code .ts}）；</li>
     *   <li>路径不以常见点播后缀（mp4/mkv/avi/mov/flv/webm）结尾。</li>
     * </ul>
     */
    private static boolean isVodCacheFriendlyUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // Checks run in order and reject as soon as one fails; any Throwable thrown while parsing
        // or checking also counts as a rejection.
        try {
            Uri uri = Uri.parse(url.trim());
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return false;

            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) return false;
            // Locale.ROOT keeps lower-casing independent of the device locale.
            host = host.toLowerCase(Locale.ROOT);
            if ("127.0.0.1".equals(host) || "localhost".equals(host)) return false;

            String lower = url.toLowerCase(Locale.ROOT);
            // These substrings are matched against the whole URL, query included, while the suffix
            // checks below use only the path. A path ending in .mp4 with type=live in its query is
            // rejected, while the same path with another query passes.
            if (lower.contains("/proxy?") || lower.contains("proxy://") || lower.contains("type=live")) return false;

            String path = uri.getPath();
            if (path != null) {
                String lowerPath = path.toLowerCase(Locale.ROOT);
                // Streaming manifests and segments are rejected explicitly, although the suffix
                // allow-list below would not accept them either.
                if (lowerPath.endsWith(".m3u8") || lowerPath.endsWith(".m3u")
                        || lowerPath.endsWith(".mpd") || lowerPath.endsWith(".ts")) {
                    return false;
                }
                // 对常见点播后缀放行
                return lowerPath.endsWith(".mp4") || lowerPath.endsWith(".mkv")
                        || lowerPath.endsWith(".avi") || lowerPath.endsWith(".mov")
                        || lowerPath.endsWith(".flv") || lowerPath.endsWith(".webm");
            }
            // A null path is rejected.
            return false;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Lists audio and text tracks across all renderers. It first records the selected format ids,
     * then marks a listed track selected only when its format id equals the recorded one. It
     * returns an empty TrackInfo when o has no mapped info.
     */
    public final TrackInfo getTrackInfo() {
        TrackInfo trackInfo = new TrackInfo();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = o.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            // j is created once, on first need, from d's resources and reused by later calls.
            if (j == null) {
                j = new ExoTrackNameProvider(d.getResources());
            }

            // 先获取当前选中的轨道ID
            audioTrackId = "";
            subtitleTrackId = "";
            Tracks currentTracks = f.getCurrentTracks();
            for (Tracks.Group group : currentTracks.getGroups()) {
                if (group.isSelected()) {
                    for (int i = 0; i < group.length; i++) {
                        if (group.isTrackSelected(i)) {
                            Format format = group.getTrackFormat(i);
                            // If several selected audio formats exist, the last one scanned wins.
                            // A null format id leaves the id null, and then no audio track is
                            // marked selected.
                            if (MimeTypes.isAudio(format.sampleMimeType)) {
                                audioTrackId = format.id;
                            }
                            if (MimeTypes.isText(format.sampleMimeType)) {
                                subtitleTrackId = format.id;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
                int trackType = mappedTrackInfo.getRendererType(i);
                for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
                    TrackGroup trackGroup = trackGroupArray.get(groupIndex);
                    for (int k = 0; k < trackGroup.length; k++) {
                        Format format = trackGroup.getFormat(k);
                        // A format counts as audio if its renderer is an audio renderer or its
                        // MIME type is audio. Audio is tested first, so a format that matches both
                        // lands only in the audio list.
                        if (trackType == C.TRACK_TYPE_AUDIO || MimeTypes.isAudio(format.sampleMimeType)) {
                            String name = j.c(format);
                            String codec = TextUtils.isEmpty(format.codecs) ? format.sampleMimeType : format.codecs;
                            // Appends codecs, or the MIME type when codecs is empty; a name with
                            // codecs mp4a.40.2 becomes name[mp4a.40.2].
                            name += TextUtils.isEmpty(codec) ? "" : String.format("[%s]", codec);
                            TrackInfoBean t = new TrackInfoBean();
                            t.label = name;
                            t.language = TextUtils.isEmpty(format.language) ? "" : format.language;
                            // k, groupIndex and i are positions within this mapped info, and
                            // selectTrack passes them back unchanged.
                            t.trackIndex = k;
                            t.selected = !StringUtils.isEmpty(audioTrackId) && audioTrackId.equals(format.id);
                            t.groupIndex = groupIndex;
                            t.rendererIndex = i;
                            trackInfo.audioTracks.add(t);
                        } else if (trackType == C.TRACK_TYPE_TEXT || MimeTypes.isText(format.sampleMimeType)) {
                            // Text tracks get no codec suffix.
                            String name = j.c(format);
                            TrackInfoBean t = new TrackInfoBean();
                            t.label = name;
                            t.language = TextUtils.isEmpty(format.language) ? "" : format.language;
                            t.trackIndex = k;
                            t.selected = !StringUtils.isEmpty(subtitleTrackId) && subtitleTrackId.equals(format.id);
                            t.groupIndex = groupIndex;
                            t.rendererIndex = i;
                            trackInfo.subtitleTracks.add(t);
                        }
                    }
                }
            }
        }
        return trackInfo;
    }

    /**
     * A null bean turns subtitles off by disabling a text renderer. A non-null bean re-enables its
     * renderer and forces the stored group and track.
     */
    public final void selectTrack(TrackInfoBean trackInfoBean) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = o.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            if (trackInfoBean == null) {
                // Only the first text renderer found is disabled; the method then returns.
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    int type = mappedTrackInfo.getRendererType(i);
                    if (type == C.TRACK_TYPE_TEXT) {
                        DefaultTrackSelector.Parameters.Builder builder = o.buildUponParameters();
                        builder.setRendererDisabled(i, true);
                        o.setParameters(builder);
                        return;
                    }
                }
            } else {
                // Precondition: the bean's indexes must match the current mapped info, as produced
                // by a getTrackInfo call made since the tracks last changed.
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(trackInfoBean.rendererIndex);
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(trackInfoBean.groupIndex, trackInfoBean.trackIndex);
                DefaultTrackSelector.Parameters.Builder builder = o.buildUponParameters();
                // Re-enabling undoes an earlier null call that disabled this renderer, so choosing
                // a subtitle turns subtitles back on.
                builder.setRendererDisabled(trackInfoBean.rendererIndex, false);
                builder.setSelectionOverride(trackInfoBean.rendererIndex, trackGroupArray, override);
                o.setParameters(builder);
            }
        }
    }

    public EXOmPlayer(Context context, int width) {
        super(context, width);
    }
}
