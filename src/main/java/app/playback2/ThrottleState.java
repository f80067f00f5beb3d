package app.playback2;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Shared playback-connection state, guarded by {@link #lock}: the age limit (ms, 0 for none)
 * handed to the connection log interceptor, and the recent playback trace (events in order, with
 * an optional detail line per event).
 */
public abstract class ThrottleState {
    public static final Object lock = new Object();
    public static long limit;
    public static final ArrayDeque<String> events = new ArrayDeque<>();
    public static final HashMap<String, String> details = new HashMap<>();
    // When each event was recorded, for the age limit of ConnectionTracker.
    public static final HashMap<String, Long> times = new HashMap<>();
}
