package com.github.tvbox.osc.player.danmaku;

import javax.net.ssl.X509TrustManager;

/**
 * Both checks return without throwing, and the accepted issuer list is always empty.
 */
class TrustAllManager implements X509TrustManager {
    @Override public final void checkClientTrusted(java.security.cert.X509Certificate[] c, String t) { }
    @Override public final void checkServerTrusted(java.security.cert.X509Certificate[] c, String t) { }
    @Override public final java.security.cert.X509Certificate[] getAcceptedIssuers() { return new java.security.cert.X509Certificate[0]; }
}
