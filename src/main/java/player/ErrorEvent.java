package player;

import stats.SegmentParser;

/** An analytics event carrying an error, such as a codec failure. */
public final class ErrorEvent {
    public final SegmentParser time;
    public final Exception error;
    public final int kind;

    public ErrorEvent(SegmentParser time, Exception error, int kind) {
        this.time = time;
        this.error = error;
        this.kind = kind;
    }
}
