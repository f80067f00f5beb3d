package network;

import java.net.ProxySelector;

/**
 * The system proxy selector, kept as it was when the app started, before a proxy of the app's own
 * is installed.
 */
public final class HttpClientHolderRef {
    public static final ProxySelector systemProxySelector = ProxySelector.getDefault();

    private HttpClientHolderRef() {
    }
}
