package app.playback2;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Shared playback-connection state, guarded by {@link #lock}: the limit handed to the connection
 * log interceptor, and the recent playback trace (events in order, with an optional detail line
 * per event).
 */
public abstract class ThrottleState {
    public static final Object lock = new Object();
    public static long limit;
    public static final ArrayDeque<String> events = new ArrayDeque<>();
    public static final HashMap<String, String> details = new HashMap<>();
}
