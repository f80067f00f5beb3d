package stats;

/** An analytics event carrying a text, such as the name of a released decoder. */
public final class MessageEvent {
    public final SegmentParser time;
    public final String message;
    public final int kind;

    public MessageEvent(SegmentParser time, String message, int kind) {
        this.time = time;
        this.message = message;
        this.kind = kind;
    }
}
