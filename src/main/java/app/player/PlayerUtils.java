/*
 * Static player helpers. They choose caption styles from system settings or defaults, build a
 * MediaItem with request headers, subtitles and DRM, map subtitle URLs to MIME types, check and
 * rank tracks, detect 32-bit-only ARM devices, and apply track overrides.
 */
package app.player;

import formats.NameNormalizer;

import androidx.media3.common.TrackSelectionParameters;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.CaptioningManager;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.ui.CaptionStyleCompat;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Drm;
import com.github.tvbox.osc.bean.Sub;
import com.github.tvbox.osc.player.exo.CustomExoView;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaItem.DrmConfiguration;
import androidx.media3.common.MediaItem.RequestMetadata;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;

import lifecycle.AppPrefs;

import androidx.media3.common.util.Assertions;

public abstract class PlayerUtils {
    /**
     * Markers for Chinese tracks: ISO 639 codes such as zh and yue, native Chinese labels, and
     * English names, all in lower case.
     */
    public static final String[] CHINESE_LANGUAGE_TAGS = {
        "zh", "chi", "zho", "cmn", "yue",
        "中文", "汉语", "国语", "国配", "普通话",
        "华语", "粤语", "粤配", "台配", "台语",
        "mandarin", "chinese", "cantonese"
    };

    /**
     * With system captions off, the style is white text on transparent background and window, with
     * a black outline (edge type 1) and the default typeface (null).
     */
    public static CaptionStyleCompat getCaptionStyle() {
        if (AppPrefs.isSystemCaptionEnabled()) {
            CaptioningManager.CaptionStyle userStyle =
                ((CaptioningManager) App.instance.getSystemService("captioning"))
                    .getUserStyle();
            return CaptionStyleCompat.createFromCaptionStyle(userStyle);
        }

        return new CaptionStyleCompat(
            Color.WHITE,
            Color.TRANSPARENT,
            Color.TRANSPARENT,
            1,
            Color.BLACK,
            null
        );
    }

    /**
     * Request headers are copied into a Bundle used as request-metadata extras. Each Sub becomes a
     * subtitle configuration, and isStream is stored as the item's tag. uri must not be null,
     * since its string becomes the media id.
     */
    public static MediaItem createMediaItem(Map headerMap, Uri uri, String mimeType, Drm drm, ArrayList subtitles, boolean isStream) {
        boolean validDrm;
        MediaItem.ClippingConfiguration.Builder clippingBuilder = new MediaItem.ClippingConfiguration.Builder();
        DrmConfiguration cfg = null;
        List emptyList = Collections.emptyList();
        ImmutableList emptyImmutable = ImmutableList.of();
        MediaItem.LiveConfiguration.Builder liveBuilder = new MediaItem.LiveConfiguration.Builder();
        RequestMetadata emptyMetadata = RequestMetadata.EMPTY;

        Boolean stream = isStream;
        Bundle bundle = new Bundle();
        Iterator entries = headerMap.entrySet().iterator();
        while(true) {
            boolean hasNext = entries.hasNext();
            if(!hasNext) {
                break;
            }

            Map.Entry entry = (Map.Entry)entries.next();
            // Keys and values are cast to String, so any other type throws ClassCastException.
            bundle.putString((String) entry.getKey(), (String) entry.getValue());
        }
        RequestMetadata.Builder metadataBuilder = new RequestMetadata.Builder();
        metadataBuilder.setMediaUri(uri);
        metadataBuilder.setExtras(bundle);
        RequestMetadata requestMetadata = metadataBuilder.build();
        ArrayList listBuf = new ArrayList();
        Iterator subIterator = subtitles.iterator();

        while(true) {
            if(!subIterator.hasNext()) {
                break;
            }
            listBuf.add(((Sub) subIterator.next()).getConfig());
        }

        ImmutableList subtitleList = ImmutableList.copyOf(listBuf);
        if(drm != null) {
            DrmConfiguration provider = drm.get();
            if(provider != null) {
                cfg = provider;
            }
            else {
                cfg = null;
            }
        }
        DrmConfiguration noDrm = null;
        MediaItem.Builder localConfig = new MediaItem.Builder();
        String type = mimeType != null ? mimeType : null;

        String uriStr = uri.toString();
        uriStr.getClass();

        // A DRM config with a license URI but no UUID fails the check below with
        // IllegalArgumentException; a null config passes.
        if(cfg != null && cfg.licenseUri != null && cfg.uuid == null) {
            validDrm = false;
        }
        else {
            validDrm = true;
        }

        Assertions.checkArgument(validDrm);
        if(uri != null) {
            // The DRM config is attached only when it has a UUID; otherwise null is set.
            localConfig.setUri(uri).setMimeType(type).setDrmConfiguration(cfg != null && cfg.uuid != null ? cfg : noDrm).setStreamKeys(emptyList).setSubtitleConfigurations(subtitleList).setTag(stream);
        }

        // Clipping and live settings are library defaults, and media metadata is empty.
        return localConfig.setMediaId(uriStr).setClippingConfiguration(clippingBuilder.build()).setLiveConfiguration(liveBuilder.build()).setMediaMetadata(MediaMetadata.EMPTY).setRequestMetadata(requestMetadata).build();
    }

    public static String mimeTypeForHttpCode(int code) {
        // Codes 2000 and 3001 to 3004 map to the HLS type; every other code returns null.
        switch (code) {
            case 3001:
            case 3002:
            case 3003:
            case 3004:
            case 2000:
                return "application/x-mpegURL";

            default:
                return null;
        }
    }

    /**
     * Returns the MIME type for a subtitle file based on its extension.
     */
    public static String subtitleMimeType(String url) {
        // Null or empty input gives an empty string. Matching ignores case but checks only the end
        // of the string, so "a.vtt?x=1" falls through to SubRip, as does any unrecognised
        // extension.
        if (TextUtils.isEmpty(url)) return "";

        String lower = url.toLowerCase(Locale.US);
        if (lower.endsWith(".vtt")) return "text/vtt";
        if (lower.endsWith(".ssa") || lower.endsWith(".ass"))
            return "text/x-ssa";
        if (lower.endsWith(".ttml") || lower.endsWith(".xml")
                || lower.endsWith(".dfxp"))
            return "application/ttml+xml";
        return "application/x-subrip";
    }

    /**
     * Ranking score: the default selection flag adds 8, the main role adds 4, and autoselect adds
     * 2. For example, default plus autoselect scores 10, while a forced-only track scores 0.
     */
    public static int selectionFlags(Format format) {
        int flags = 0;
        int selFlags = format.selectionFlags;
        if ((selFlags & 1) != 0) flags |= 8;
        if ((format.roleFlags & 1) != 0) flags |= 4;
        if ((selFlags & 4) != 0) flags |= 2;
        return flags;
    }

    public static boolean hasSupportedFormat(Tracks tracks, int trackType, int groupIdx, int trackIdx) {
        // Any out-of-range group index, mismatched type or out-of-range track index returns false
        // instead of throwing.
        if (groupIdx >= 0 && groupIdx < tracks.getGroups().size()) {
            Tracks.Group group = (Tracks.Group) tracks.getGroups().get(groupIdx);
            if (group.getType() == trackType && trackIdx >= 0 && trackIdx < group.length) {
                return group.isTrackSupported(trackIdx);
            }
        }
        return false;
    }

    /**
     * True when groups of the requested type hold at least one track in total.
     */
    public static boolean hasTrackGroupOfType(Tracks tracks, int trackType) {
        ImmutableList groups = tracks.getGroups();
        int count = 0;
        UnmodifiableListIterator it = groups.listIterator(0);
        while (it.hasNext()) {
            Tracks.Group group = (Tracks.Group) it.next();
            if (group.getMediaTrackGroup().type == trackType) {
                count += group.length;
            }
        }
        return count > 0;
    }

    public static boolean isArmeabiV7Only() {
        // Any 64-bit ABI rules the device out; otherwise armeabi-v7a must be listed among the
        // supported ABIS.
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            return false;
        }

        String[] abis = Build.SUPPORTED_ABIS;
        for (String abi : abis) {
            if ("armeabi-v7a".equals(abi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null candidate loses. Otherwise the higher flag score wins, then, on a tie, anchor wins
     * when it is narrower, then when it is shorter. For example, with equal flags, anchor 1280
     * wide against 1920 returns true; identical formats return false.
     */
    public static boolean isBetterFormat(NameNormalizer anchor, NameNormalizer candidate) {
        if (candidate == null) {
            return true;
        }

        int aFlags = selectionFlags((Format) anchor.format);
        int cFlags = selectionFlags((Format) candidate.format);
        if (aFlags != cFlags) {
            return aFlags > cFlags;
        }

        if (anchor.width != candidate.width) {
            return anchor.width < candidate.width;
        }

        if (anchor.height != candidate.height) {
            return anchor.height < candidate.height;
        }

        return false;
    }

    public static void applySubtitleStyle(CustomExoView view) {
        view.getSubtitleView().setStyle(getCaptionStyle());
        view.getSubtitleView().setApplyEmbeddedFontSizes(false);
        // Embedded font sizes are always ignored; embedded styles are kept only when system
        // captions are off.
        view.getSubtitleView().setApplyEmbeddedStyles(!AppPrefs.isSystemCaptionEnabled());
        // A scale or padding of 0 leaves the view's current value in place.
        if (AppPrefs.getSubtitleTextScale() != 0.0f) {
            view.getSubtitleView().setFractionalTextSize(AppPrefs.getSubtitleTextScale());
        }

        if (AppPrefs.getSubtitleBottomPadding() != 0.0f) {
            view.getSubtitleView().setBottomPaddingFraction(AppPrefs.getSubtitleBottomPadding());
        }
    }

    public static void overrideTrackSelection(ExoPlayer player, Tracks.Group group, ArrayList trackOverrides) {
        ExoPlayer impl = player;
        TrackSelectionParameters param = impl.getTrackSelectionParameters();
        TrackSelectionParameters.Builder builder = param.buildUpon();
        // Re-enables the track type in case it was disabled. addOverride replaces any earlier
        // override for the same track group, and all other parameters are carried over.
        builder.setTrackTypeDisabled(group.getMediaTrackGroup().type, false);
        builder.addOverride(new TrackSelectionOverride(group.getMediaTrackGroup(), trackOverrides));
        impl.setTrackSelectionParameters(builder.build());
    }
}
