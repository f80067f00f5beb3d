package app.playback2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.Connection;

/**
 * Keeps the recent playback connections in ThrottleState's trace (shown in Speed's state): one
 * event per request, with the route it took as its detail line.
 */
public abstract class ConnectionTracker {
    public static final int MAX_EVENTS = 50;

    /** Entries older than windowMs are dropped first (0: no age limit). */
    public static void record(String url, Connection connection, long windowMs) {
        long now = System.currentTimeMillis();
        String event = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(now)) + " " + url;
        String detail = connection == null ? "" : connection.route().proxy() + " -> "
                + connection.route().socketAddress() + " " + connection.protocol();
        synchronized (ThrottleState.lock) {
            if (windowMs > 0) {
                for (Iterator<String> it = ThrottleState.events.iterator(); it.hasNext(); ) {
                    String old = it.next();
                    Long at = ThrottleState.times.get(old);
                    if (at == null || now - at <= windowMs) break;
                    it.remove();
                    ThrottleState.details.remove(old);
                    ThrottleState.times.remove(old);
                }
            }
            ThrottleState.events.addLast(event);
            ThrottleState.details.put(event, detail);
            ThrottleState.times.put(event, now);
            while (ThrottleState.events.size() > MAX_EVENTS) {
                String old = ThrottleState.events.removeFirst();
                ThrottleState.details.remove(old);
                ThrottleState.times.remove(old);
            }
        }
    }
}
