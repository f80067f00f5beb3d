package stats;

import android.os.SystemClock;

/** The time an analytics event happened at (elapsed real time, ms). */
public final class SegmentParser {
    public final long realtimeMs;

    public SegmentParser(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }

    public static SegmentParser now() {
        return new SegmentParser(SystemClock.elapsedRealtime());
    }
}
