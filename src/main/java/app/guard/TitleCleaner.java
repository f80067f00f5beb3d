package app.guard;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.adb.AdbConnection;
import app.adb.AdbKey;
import callback.ValueCallback;
import shell.CommandResult;

/**
 * The wireless ADB client of HomeGuardSetup: it connects to the TV's own adbd on the loopback
 * address and can be cancelled (a command's timeout closes the socket).
 */
public final class TitleCleaner implements AutoCloseable {
    public final Context context;
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final long commandTimeoutMs = 20000L;
    /** How long the user has to allow the key on the TV. */
    public long authTimeoutMs = 60000L;
    public volatile AdbConnection connection;
    public volatile Socket socket;
    public volatile boolean stopped;

    public TitleCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void connect(int port, ValueCallback log)
            throws IOException, InterruptedException, NoSuchAlgorithmException, InvalidKeySpecException {
        AdbKey key = AdbKey.load(new File(context.getFilesDir(), "adbkey"));
        throwIfCancelled();
        log.append("adb connect 127.0.0.1:" + port);
        Socket s = new Socket();
        socket = s;
        s.connect(new InetSocketAddress("127.0.0.1", port), 5000);
        connection = new AdbConnection(s.getInputStream(), s.getOutputStream(), key);
        connection.connect(authTimeoutMs);
        throwIfCancelled();
    }

    public void throwIfCancelled() throws IOException {
        if (stopped || Thread.currentThread().isInterrupted()) {
            throw new IOException("ADB session cancelled or timed out");
        }
    }

    /** Cancels the session: the socket is closed, so a blocked read ends. */
    public void abort() {
        stopped = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() {
        AdbConnection c = connection;
        if (c != null) c.shutdown();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        scheduler.shutdownNow();
    }

    /** Splits the output at the marker; the exit code follows it. */
    public static CommandResult parseResult(String text, String marker) throws IOException {
        int at = text.lastIndexOf(marker);
        if (at < 0) throw new IOException("ADB shell ended without an exit code");
        String output = text.substring(0, at);
        // The wrapper printed a newline before the marker.
        if (output.endsWith("\n")) output = output.substring(0, output.length() - 1);
        try {
            return new CommandResult(Integer.parseInt(text.substring(at + marker.length()).trim()), output.trim());
        } catch (NumberFormatException e) {
            throw new IOException("ADB shell gave no exit code");
        }
    }
}
