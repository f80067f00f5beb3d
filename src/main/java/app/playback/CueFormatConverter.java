package app.playback;

import java.util.ArrayList;

import l0.J_2;
import l0.o_2;
import l0.p;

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

    public s1.l_2 loader;

    /**
     * Adds only values present in TRACK_TYPE_PRIORITY, and never twice.
     */
    public static void addIfAllowed(int extension, ArrayList bufferList) {
        if (E6.a_2.L(extension, 0, 7, TRACK_TYPE_PRIORITY) != -1 && !bufferList.contains(extension)) {
            bufferList.add(extension);
        }
    }

    /**
     * Returns the input unchanged unless extractCues is set and the loader supports the format.
     */
    public final p toCueFormat(p format) {
        if (extractCues && loader.i(format)) {
            o_2 b = format.a();
            b.p = J_2.p("application/x-media3-cues");
            b.Q = loader.o(format);
            // q alone when l is null, otherwise q, a space, then l.
            b.k = format.q + (format.l != null ? " " + format.l : "");
            b.u = Long.MAX_VALUE;
            format = b.a();
        }
        return format;
    }
}
