/*
 * Answers every authentication request with the one pair it was given: element 0 as the user name
 * and element 1 as the password.
 */
package app.network;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public final class ProxyAuthenticator extends Authenticator {
    public final String[] credentials;

    public ProxyAuthenticator(String[] strArr) {
        this.credentials = strArr;
    }

    @Override // java.net.Authenticator
    public final PasswordAuthentication getPasswordAuthentication() {
        String[] strArr = this.credentials;
        return new PasswordAuthentication(strArr[0], strArr[1].toCharArray());
    }
}
