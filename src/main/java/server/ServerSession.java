package server;

/** A load the home screen started; owner is the screen told of its failure. */
public final class ServerSession {
    public final Object owner;

    public ServerSession(Object owner) {
        this.owner = owner;
    }
}
