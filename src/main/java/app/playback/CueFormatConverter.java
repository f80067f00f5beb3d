package app.playback;

import androidx.media3.common.Format;
import androidx.media3.extractor.text.SubtitleParser;

import com.google.common.primitives.Ints;

import java.util.ArrayList;

/**
 * Rewrites a format whose subtitles {@link #loader} supports into the
 * {@code application/x-media3-cues} format, when {@link #extractCues} is set.
 */
public final class CueFormatConverter {
    public static final int[] TRACK_TYPE_PRIORITY = {
        8, 13, 11, 2, 0, 1, 7
    };

    public int cueCount = 0;

    public boolean extractCues;

    public SubtitleParser.Factory loader;

    /**
     * Adds only values present in TRACK_TYPE_PRIORITY, and never twice.
     */
    public static void addIfAllowed(int extension, ArrayList bufferList) {
        if (Ints.indexOf(TRACK_TYPE_PRIORITY, extension) != -1 && !bufferList.contains(extension)) {
            bufferList.add(extension);
        }
    }

    /**
     * Returns the input unchanged unless extractCues is set and the loader supports the format.
     */
    public final Format toCueFormat(Format format) {
        if (extractCues && loader.supportsFormat(format)) {
            Format.Builder b = format.buildUpon();
            b.setSampleMimeType("application/x-media3-cues");
            b.setCueReplacementBehavior(loader.getCueReplacementBehavior(format));
            // The sample MIME type alone when codecs is null, otherwise it, a space, then codecs.
            b.setCodecs(format.sampleMimeType + (format.codecs != null ? " " + format.codecs : ""));
            b.setSubsampleOffsetUs(Long.MAX_VALUE);
            format = b.build();
        }
        return format;
    }
}
