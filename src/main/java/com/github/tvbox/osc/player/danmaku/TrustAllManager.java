/*
 * Delegates both certificate checks and the accepted-issuer list to the trust manager returned by
 * HttpClientManager.platformTrustManager(), so any CertificateException it raises passes straight
 * to the TLS caller.
 */
package com.github.tvbox.osc.player.danmaku;

import app.network.HttpClientManager;

import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

/**
 * Both checks and the accepted issuer list are the platform trust manager's.
 */
class TrustAllManager implements X509TrustManager {
    /**
     * The platform trust manager is looked up again on every call instead of being stored in a
     * field.
     */
    @Override public final void checkClientTrusted(java.security.cert.X509Certificate[] c, String t) throws CertificateException { HttpClientManager.platformTrustManager().checkClientTrusted(c, t); }
    @Override public final void checkServerTrusted(java.security.cert.X509Certificate[] c, String t) throws CertificateException { HttpClientManager.platformTrustManager().checkServerTrusted(c, t); }
    @Override public final java.security.cert.X509Certificate[] getAcceptedIssuers() { return HttpClientManager.platformTrustManager().getAcceptedIssuers(); }
}
