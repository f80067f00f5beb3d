package guard;

import java.net.Socket;

/** A local proxy connection; stopping it closes its socket. */
public final class LocalProxy {
    public volatile boolean stopped;
    public Socket socket;

    public LocalProxy(Socket socket) {
        this.socket = socket;
    }
}
