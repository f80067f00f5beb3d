package app.playback2;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Connection;

/**
 * Remembers, per requested URL, the address its last connection went to and when, keeping the
 * most recent 64 URLs.
 */
public final class ConnectionTracker {
    public static final Map<String, String> routes = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 64;
        }
    };

    private ConnectionTracker() {
    }

    public static void record(String url, Connection connection, long timeoutMs) {
        if (connection == null) return;
        String address = connection.route().socketAddress().toString();
        synchronized (routes) {
            routes.put(url, address + " @" + System.currentTimeMillis() + " timeout=" + timeoutMs);
        }
    }
}
