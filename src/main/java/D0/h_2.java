package D0;

/**
 * A part of an HLS media segment (a low-latency partial segment): a segment span with w, the flag
 * ResultCallbackAdapter's segment constructor reads as its isEnabled.
 */
public class h_2 extends k_2 {
    public boolean w;

    public h_2(long relativeStartTimeUs, long durationUs, boolean w) {
        super(relativeStartTimeUs, durationUs);
        this.w = w;
    }
}
