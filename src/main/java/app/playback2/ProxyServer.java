/*
 * Interface with start and stop calls, a two-string matches test, and a proxyUrl mapping that
 * declares three checked exceptions.
 */
package app.playback2;

import java.io.UnsupportedEncodingException;

public interface ProxyServer {
    void start();

    void stop();

    boolean matches(String value, String other);

    String proxyUrl(String url) throws exception.SiteException, UnsupportedEncodingException, InterruptedException;
}
