package remote;

import java.io.OutputStream;

/** Writes messages of a remote session to its output. */
public final class RemoteWriter {

    /** The session's open state and its listener. */
    public static final class Session {
        public volatile boolean closed;
        public Object listener;
    }

    public final OutputStream output;
    public final Session session;

    public RemoteWriter(OutputStream output, Session session) {
        this.output = output;
        this.session = session;
    }
}
