/*
 * Builds the pieces of a track label and splits detailed source labels. The static helpers parse
 * label text and format language, frame rate and MIME type without resources. The instance methods
 * use the app's Resources to fetch media3 UI strings for roles, channel layouts, bitrate and the
 * list separator. join merges any number of these pieces and skips the empty ones.
 */
package app.settings;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.media3.common.C;
import androidx.media3.common.Format;

import com.github.tvbox.osc.App;

import java.util.Locale;

/**
 * The parts of a track's display label (language, role, channels, bitrate, frame rate, codec),
 * after media3's DefaultTrackNameProvider, plus the split of a detailed source label such as
 * "国语 - DTS-HD MA 5.1 [导演评论]" into its title and its bracketed detail.
 */
public final class TrackNameFormatter {
    /**
     * Matched as lowercase substrings, so "DTS-HD" matches "dts", and any label containing "2.0"
     * or "aac" counts as detailed.
     */
    private static final String[] DETAIL_WORDS = {"7.1", "5.1", "2.0", "stereo", "mono", "truehd", "atmos",
            "dts", "dolby", "eac3", "e-ac-3", "ac3", "ac-3", "aac", "flac", "opus", "kbps"};

    public final Resources resources;

    public TrackNameFormatter() {
        this.resources = App.instance.getResources();
    }

    /** A label naming a channel layout, a codec or a bitrate. */
    public static boolean isDetailedLabel(String label) {
        if (TextUtils.isEmpty(label)) return false;
        String lower = label.toLowerCase(Locale.ROOT);
        for (String word : DETAIL_WORDS) {
            if (lower.contains(word)) return true;
        }
        return false;
    }

    /** The text before the first " - ", "|", "(" or "[" of the label, trimmed. */
    public static String extractTitle(String label) {
        if (TextUtils.isEmpty(label)) return "";
        int end = label.length();
        // Cuts at the earliest of all the separators, not the first one in the list. For "国语 -
        // DTS-HD MA 5.1 [导演评论]", " - " comes before "[", so the result is "国语". A label that
        // begins with "[" gives "".
        for (String sep : new String[]{" - ", "|", "(", "[", "【"}) {
            int i = label.indexOf(sep);
            if (i >= 0 && i < end) end = i;
        }
        return label.substring(0, end).trim();
    }

    /** The text inside the first pair of brackets of the label, or "". */
    public static String extractDetail(String label) {
        if (TextUtils.isEmpty(label)) return "";
        String[][] pairs = {{"[", "]"}, {"【", "】"}, {"(", ")"}};
        // The pairs are tried in the order [], 【】, (), so square brackets win even when
        // parentheses come first: "A (x) [y]" gives "y". The closing mark is searched for only
        // after its opening mark. An opening mark with no closing mark moves on to the next pair.
        // A missing opening mark leaves both indices at -1, which fails end > start.
        for (String[] pair : pairs) {
            int start = label.indexOf(pair[0]);
            int end = start < 0 ? -1 : label.indexOf(pair[1], start + 1);
            if (end > start) return label.substring(start + 1, end).trim();
        }
        return "";
    }

    public static String formatLanguage(String language) {
        // An empty tag or media3's undetermined code gives "". Otherwise the tag's display name is
        // given in the device locale, falling back to the raw tag if that name is empty.
        if (TextUtils.isEmpty(language) || C.LANGUAGE_UNDETERMINED.equals(language)) return "";
        Locale locale = Locale.forLanguageTag(language);
        String name = locale.getDisplayName(Locale.getDefault());
        return TextUtils.isEmpty(name) ? language : name;
    }

    /** 25.0 gives "25fps", 23.976 gives "23.98fps"; an unknown rate gives "". */
    public static String formatFrameRate(float frameRate) {
        if (frameRate <= 0) return "";
        // Whole rates are printed without decimals. Other rates are rounded to two places, so
        // 23.976 gives "23.98fps".
        if (frameRate == Math.round(frameRate)) return Math.round(frameRate) + "fps";
        return String.format(Locale.ROOT, "%.2ffps", frameRate);
    }

    /** "audio/eac3" gives "EAC3", "video/x-vnd.on2.vp9" gives "VP9". */
    public static String formatMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) return "";
        // Trace for "video/x-vnd.on2.vp9": after the slash it is "x-vnd.on2.vp9", dropping "x-"
        // gives "vnd.on2.vp9", and the text after the last dot is "vp9". With no slash, indexOf
        // returns -1, so the whole string is used.
        String name = mimeType.substring(mimeType.indexOf('/') + 1);
        if (name.startsWith("x-")) name = name.substring(2);
        name = name.substring(name.lastIndexOf('.') + 1);
        return name.toUpperCase(Locale.ROOT);
    }

    /** The non-empty parts joined with ", ". */
    public String join(String... parts) {
        String result = "";
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            // Each step formats the result so far as the first item of exo_item_list, so three
            // parts a, b, c are built as (a, b) and then ((a, b), c).
            result = result.isEmpty() ? part : resources.getString(androidx.media3.ui.R.string.exo_item_list, result, part);
        }
        return result;
    }

    public String formatRole(Format format) {
        String role = "";
        // Each set flag adds its label in the order alternate, supplementary, commentary,
        // captions. The caption flag and the describes-music flag share one closed-captions label,
        // which is added once.
        if ((format.roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            role = resources.getString(androidx.media3.ui.R.string.exo_track_role_alternate);
        }
        if ((format.roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            role = join(role, resources.getString(androidx.media3.ui.R.string.exo_track_role_supplementary));
        }
        if ((format.roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            role = join(role, resources.getString(androidx.media3.ui.R.string.exo_track_role_commentary));
        }
        if ((format.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0) {
            role = join(role, resources.getString(androidx.media3.ui.R.string.exo_track_role_closed_captions));
        }
        return role;
    }

    public String formatChannels(int channelCount) {
        if (channelCount < 1) return "";
        // Counts 6 and 7 both read as 5.1. Counts 3 to 5 and counts above 8 get the generic
        // surround label.
        switch (channelCount) {
            case 1:
                return resources.getString(androidx.media3.ui.R.string.exo_track_mono);
            case 2:
                return resources.getString(androidx.media3.ui.R.string.exo_track_stereo);
            case 6:
            case 7:
                return resources.getString(androidx.media3.ui.R.string.exo_track_surround_5_point_1);
            case 8:
                return resources.getString(androidx.media3.ui.R.string.exo_track_surround_7_point_1);
            default:
                return resources.getString(androidx.media3.ui.R.string.exo_track_surround);
        }
    }

    public String formatBitrate(int bitrate) {
        if (bitrate <= 0) return "";
        // The bitrate in bits per second is shown in Mbps: 2500000 is passed to the format string
        // as 2.5f.
        return resources.getString(androidx.media3.ui.R.string.exo_track_bitrate, bitrate / 1000000f);
    }
}
