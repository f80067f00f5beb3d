package app.adb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import app.packet.AdbPacket;

/**
 * A connection to adbd: the CNXN/AUTH handshake with the app's key, and streams opened on it. A
 * read thread takes the device's messages.
 */
public final class AdbConnection {
    public final InputStream input;
    public final OutputStream output;
    public final AdbKey key;
    public final Map<Integer, AdbStream> streams = new ConcurrentHashMap<>();
    public final Thread readThread;
    public volatile boolean connected;
    public volatile boolean active;
    public volatile boolean signatureSent;
    public volatile boolean publicKeyOffered;
    public volatile boolean authRejected;
    public volatile IOException failure;
    public int nextId = 1;

    public AdbConnection(InputStream input, OutputStream output, AdbKey key) {
        this.input = input;
        this.output = output;
        this.key = key;
        this.readThread = new Thread(this::readLoop, "adb-read");
        this.readThread.setDaemon(true);
    }

    public void send(byte[] message) throws IOException {
        synchronized (output) {
            output.write(message);
            output.flush();
        }
    }

    /** Sends CNXN and waits until the device accepts the key (the user may have to allow it). */
    public synchronized void connect(long timeoutMs) throws IOException, InterruptedException {
        active = true;
        send(AdbProtocol.buildMessage(AdbProtocol.CNXN, "host::\u0000".getBytes(StandardCharsets.UTF_8),
                AdbProtocol.VERSION, AdbProtocol.MAX_DATA));
        readThread.start();
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!connected && active && failure == null) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) break;
            wait(left);
        }
        if (!connected) {
            if (failure != null) throw failure;
            throw new IOException(authRejected ? "ADB key was not accepted" : "ADB connection timed out");
        }
    }

    public AdbStream open(String destination) throws IOException, InterruptedException {
        if (!connected) throw new IOException("ADB is not connected");
        AdbStream stream;
        synchronized (this) {
            stream = new AdbStream(this, nextId++);
        }
        streams.put(stream.localId, stream);
        send(AdbProtocol.buildMessage(AdbProtocol.OPEN,
                (destination + "\u0000").getBytes(StandardCharsets.UTF_8), stream.localId, 0));
        synchronized (stream) {
            long deadline = System.currentTimeMillis() + 10000L;
            while (!stream.ready.get() && !stream.closed && System.currentTimeMillis() < deadline) {
                stream.wait(Math.max(1L, deadline - System.currentTimeMillis()));
            }
        }
        if (!stream.ready.get()) {
            streams.remove(stream.localId);
            throw new IOException("ADB refused stream " + destination);
        }
        return stream;
    }

    /** Ends the connection: the streams see their end, the transport is closed. */
    public void shutdown() {
        active = false;
        readThread.interrupt();
        for (AdbStream stream : new ArrayList<>(streams.values())) {
            try {
                stream.close(true);
            } catch (IOException ignored) {
            }
        }
        streams.clear();
        try {
            input.close();
        } catch (IOException ignored) {
        }
        try {
            output.close();
        } catch (IOException ignored) {
        }
    }

    /** The device's messages until the connection fails or is interrupted. */
    public void readLoop() {
        try {
            while (!readThread.isInterrupted()) {
                AdbPacket message = AdbPacket.read(input);
                // magic is the inverted command; the checksum is the sum of the unsigned payload bytes
                boolean valid = message.command == ~message.magic;
                if (valid && message.payloadLength != 0) {
                    int sum = 0;
                    for (byte b : message.payload) sum += b & 0xFF;
                    valid = sum == message.checksum;
                }
                if (!valid) throw new IOException("Invalid ADB packet");
                switch (message.command) {
                    case AdbProtocol.OKAY:
                    case AdbProtocol.WRTE:
                    case AdbProtocol.CLSE: {
                        AdbStream stream = connected ? streams.get(message.arg1) : null;
                        if (stream == null) continue;
                        synchronized (stream) {
                            if (message.command == AdbProtocol.OKAY) {
                                stream.remoteId = message.arg0;
                                stream.ready.set(true);
                                stream.notifyAll();
                            } else if (message.command == AdbProtocol.WRTE) {
                                stream.addPayload(message.payload);
                                stream.acknowledge();
                            } else {
                                stream.close(true);
                            }
                        }
                        continue;
                    }
                    case AdbProtocol.AUTH: {
                        if (message.arg0 != 1) continue;
                        byte[] data;
                        // A challenge after the signature: offer the public key; after the key was
                        // offered too, the device did not accept it.
                        if (signatureSent) {
                            if (publicKeyOffered) {
                                authRejected = true;
                                throw new IOException("ADB key was not accepted");
                            }
                            publicKeyOffered = true;
                            data = AdbProtocol.buildMessage(AdbProtocol.AUTH, key.publicKeyBytes(), 3, 0);
                        } else {
                            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
                            cipher.init(Cipher.ENCRYPT_MODE, key.keyPair.getPrivate());
                            cipher.update(AdbKey.signaturePadding);
                            data = AdbProtocol.buildMessage(AdbProtocol.AUTH, cipher.doFinal(message.payload), 2, 0);
                            signatureSent = true;
                        }
                        send(data);
                        continue;
                    }
                    case AdbProtocol.CNXN:
                        synchronized (this) {
                            connected = true;
                            notifyAll();
                        }
                        continue;
                    default:
                        throw new IOException("Unsupported ADB transport; use traditional TCP debugging");
                }
            }
        } catch (Exception e) {
            failure = e instanceof IOException ? (IOException) e : new IOException("ADB connection failed", e);
        }
        synchronized (this) {
            connected = false;
            shutdown();
            notifyAll();
        }
    }
}
