/*
 * Checks client and server certificate chains by passing them to the platform default trust
 * manager, which is looked up again on each call, so a chain the system store rejects throws
 * CertificateException. getAcceptedIssuers returns an empty array in both branches.
 */
package app.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
    public final int mode;

    private void verifyChainFirst(X509Certificate[] x509CertificateArr, String str) {
    }

    private void verifyChainFourth(X509Certificate[] x509CertificateArr, String str) {
    }

    private void verifyChainSecond(X509Certificate[] x509CertificateArr, String str) {
    }

    private void verifyChainThird(X509Certificate[] x509CertificateArr, String str) {
    }

    public TrustAllManager(int i) {
        this.mode = i;
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        int i = this.mode;
        // A lookup failure surfaces as IllegalStateException rather than CertificateException.
        HttpClientManager.platformTrustManager().checkClientTrusted(x509CertificateArr, str);
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        int i = this.mode;
        // Same delegation as the client check, with the same exceptions.
        HttpClientManager.platformTrustManager().checkServerTrusted(x509CertificateArr, str);
    }

    @Override // javax.net.ssl.X509TrustManager
    public final X509Certificate[] getAcceptedIssuers() {
        switch (this.mode) {
            case 0:
                return new X509Certificate[0];
            default:
                return new X509Certificate[0];
        }
    }
}
