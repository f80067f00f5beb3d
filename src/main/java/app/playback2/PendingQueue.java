package app.playback2;

import java.util.ArrayDeque;

/** Pending entries with an enabled flag and an optional timestamp. */
public final class PendingQueue {
    public final ArrayDeque pending = new ArrayDeque<>();
    public boolean enabled = true;
    /**
     * -1 means no timestamp; 0 counts as set.
     */
    public long timestamp = -1;

    public boolean hasTimestamp() {
        return timestamp >= 0;
    }
}
