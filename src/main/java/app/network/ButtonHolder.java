/*
 * Wraps an SSLSocketFactory, the platform default unless it is replaced, and limits each socket it
 * creates to the configured protocols and cipher suites. Every createSocket overload delegates and
 * then passes the result through apply, so layered and unconnected sockets get the same settings.
 * Null or empty arrays leave the delegate's defaults in place. The fields can change after
 * construction and affect only sockets made later.
 */
package app.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** SSLSocketFactory 包装：新建的套接字启用给定的协议与加密套件 */
public final class ButtonHolder extends SSLSocketFactory {
    public String[] protocols;
    public String[] cipherSuites;
    public SSLSocketFactory delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();

    private Socket apply(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // Non-SSL sockets are returned untouched. A name the socket does not support makes the
            // setEnabled call throw IllegalArgumentException.
            if (protocols != null && protocols.length > 0) ssl.setEnabledProtocols(protocols);
            if (cipherSuites != null && cipherSuites.length > 0) ssl.setEnabledCipherSuites(cipherSuites);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // When cipherSuites is set, it is reported as both the default and the supported list,
        // even when it is empty.
        return cipherSuites != null ? cipherSuites : delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites != null ? cipherSuites : delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return apply(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket() throws IOException {
        return apply(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return apply(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return apply(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return apply(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return apply(delegate.createSocket(address, port, localAddress, localPort));
    }
}
