package D0;

/** One segment of an HLS media playlist: its start relative to the playlist (o) and its duration (m), in microseconds. */
public class k_2 {
    public final long o;
    public final long m;

    public k_2(long relativeStartTimeUs, long durationUs) {
        this.o = relativeStartTimeUs;
        this.m = durationUs;
    }
}
