package app.playback;

import java.util.List;

/** Iterates over the playlist segments, offset by the window start time. */
public final class SegmentTimeline extends N0.b_2 {
    /** The window's start offset. */
    public final long startTimeUs;

    /** The playlist segments. */
    public final List segments;

    public SegmentTimeline(long startTimeUs, List segments) {
        // Index range 0 to size-1; an empty list gives 0 to -1.
        super(0L, segments.size() - 1);
        this.startTimeUs = startTimeUs;
        this.segments = segments;
    }

    @Override
    public final long a() {
        b();
        D0.k_2 segment = (D0.k_2) segments.get((int) m);
        // e.g. start 1000000, o 4000000 and m 2000000 give 7000000.
        return startTimeUs + segment.o + segment.m;
    }

    @Override
    public final long v() {
        b();
        return startTimeUs + ((D0.k_2) segments.get((int) m)).o;
    }
}
