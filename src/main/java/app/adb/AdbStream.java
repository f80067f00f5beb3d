package app.adb;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One ADB stream (such as "shell:..."): the read thread queues what the device writes; read()
 * hands it out and returns null once the stream is closed and drained.
 */
public final class AdbStream implements AutoCloseable {
    public final AdbConnection connection;
    public final int localId;
    public int remoteId;
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public final ArrayDeque<byte[]> payloads = new ArrayDeque<>();
    public boolean closed;

    public AdbStream(AdbConnection connection, int localId) {
        this.connection = connection;
        this.localId = localId;
    }

    /** Called with this stream's lock held. */
    public void addPayload(byte[] payload) {
        payloads.add(payload);
        notifyAll();
    }

    /** Tells the device the write was taken, so it sends the next one. */
    public void acknowledge() throws IOException {
        connection.send(AdbProtocol.buildMessage(AdbProtocol.OKAY, null, localId, remoteId));
    }

    public synchronized byte[] read() throws InterruptedException {
        while (payloads.isEmpty() && !closed) wait();
        return payloads.poll();
    }

    /** remote: the device closed it, so nothing is sent back. */
    public synchronized void close(boolean remote) throws IOException {
        if (closed) return;
        closed = true;
        notifyAll();
        connection.streams.remove(localId);
        if (!remote && connection.active) {
            connection.send(AdbProtocol.buildMessage(AdbProtocol.CLSE, null, localId, remoteId));
        }
    }

    @Override
    public void close() throws IOException {
        close(false);
    }
}
