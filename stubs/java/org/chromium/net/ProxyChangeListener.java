// Stand-in for org.chromium.net.ProxyChangeListener (chromium net, not served here): keeps the
// system's HTTP proxy as host and port.
package org.chromium.net;

public final class ProxyChangeListener {
    public volatile String host;
    public volatile int port;

    /** Reads the system proxy again (posted when the proxy settings change). */
    public static void a(ProxyChangeListener listener) {
        listener.host = System.getProperty("http.proxyHost", "");
        String port = System.getProperty("http.proxyPort", "");
        try {
            listener.port = port.isEmpty() ? -1 : Integer.parseInt(port);
        } catch (NumberFormatException e) {
            listener.port = -1;
        }
    }
}
