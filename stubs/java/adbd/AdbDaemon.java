package adbd;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Stand-in for the TV's adbd (wireless debugging, plain TCP transport), which is a device and not
 * here: it listens on the loopback address and speaks the ADB protocol the app's client sends —
 * CNXN, AUTH (token, signature, public key, accepted as the user would), OPEN "shell:", WRTE,
 * OKAY, CLSE. Shell commands go to a {@link Shell}; the sh wrapper that reports the exit code
 * ("cmd; rc=$?; printf '\nMARK%s\n' "$rc"") is emulated.
 */
public final class AdbDaemon implements AutoCloseable {
    static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f,
            WRTE = 0x45545257, CLSE = 0x45534c43;
    static final Pattern WRAPPED = Pattern.compile(
            "(?s)(.*); (\\w+)=\\$\\?; printf '\\\\n(\\S+)%s\\\\n' \"\\$\\2\"");

    /** Runs one shell command: the output goes to out, the exit code is returned. */
    public interface Shell {
        int run(String command, StringBuilder out);
    }

    public final ServerSocket server;
    public final Shell shell;
    /** Keys the user allowed (adbd's key format, Base64). */
    public final List<String> authorizedKeys = new ArrayList<>();
    /** Whether the "allow USB debugging?" prompt is accepted. */
    public volatile boolean acceptNewKeys = true;

    public AdbDaemon(Shell shell) throws IOException {
        this.shell = shell;
        this.server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "adbd");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException ignored) {
            }
        }
    }

    static void send(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        int sum = 0;
        for (byte b : data) sum += b & 0xFF;
        ByteBuffer buffer = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~command).put(data);
        out.write(buffer.array());
        out.flush();
    }

    void serve(InputStream input, OutputStream out) throws IOException {
        DataInputStream in = new DataInputStream(input);
        byte[] token = new byte[20];
        int nextId = 100;
        while (true) {
            byte[] header = new byte[24];
            in.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int command = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt(), length = h.getInt();
            byte[] data = new byte[length];
            in.readFully(data);
            if (command == CNXN || command == AUTH && arg0 == 2 && !signedBy(token, data)) {
                new SecureRandom().nextBytes(token);
                send(out, AUTH, 1, 0, token);
            } else if (command == AUTH && (arg0 == 2 || arg0 == 3 && acceptNewKeys)) {
                if (arg0 == 3) authorizedKeys.add(new String(data, StandardCharsets.UTF_8).split(" ")[0].trim());
                send(out, CNXN, 0x01000000, 4096, "device::ro.product.name=tv;".getBytes(StandardCharsets.UTF_8));
            } else if (command == OPEN) {
                int id = nextId++;
                String destination = new String(data, StandardCharsets.UTF_8).replace("\u0000", "");
                send(out, OKAY, id, arg0, new byte[0]);
                String output = destination.startsWith("shell:") ? runShell(destination.substring(6)) : "";
                if (!output.isEmpty()) send(out, WRTE, id, arg0, output.getBytes(StandardCharsets.UTF_8));
                send(out, CLSE, id, arg0, new byte[0]);
            }
            // OKAY for our writes and CLSE of closed streams need no answer.
        }
    }

    String runShell(String line) {
        Matcher wrapped = WRAPPED.matcher(line);
        StringBuilder out = new StringBuilder();
        if (!wrapped.matches()) {
            shell.run(line, out);
            return out.toString();
        }
        int rc = shell.run(wrapped.group(1), out);
        return out + "\n" + wrapped.group(3) + rc + "\n";
    }

    /** The token signed with one of the allowed keys (PKCS#1 v1.5, SHA-1 digest = token). */
    boolean signedBy(byte[] token, byte[] signature) {
        for (String key : authorizedKeys) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, publicKey(key));
                byte[] block = cipher.doFinal(signature);
                if (Arrays.equals(Arrays.copyOfRange(block, block.length - 20, block.length), token)) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /** adbd's key format: word count, n0inv, n (little-endian words), R^2, exponent. */
    static PublicKey publicKey(String base64) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Base64.getDecoder().decode(base64)).order(ByteOrder.LITTLE_ENDIAN);
        int words = b.getInt();
        b.getInt();
        BigInteger n = BigInteger.ZERO;
        for (int i = 0; i < words; i++) n = n.or(BigInteger.valueOf(b.getInt() & 0xFFFFFFFFL).shiftLeft(32 * i));
        b.position(b.position() + 4 * words);
        BigInteger e = BigInteger.valueOf(b.getInt());
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
