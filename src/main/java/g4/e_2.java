package g4;

/**
 * Base64-style encoding over a 64-character alphabet a, padded with b (none when null); f is the
 * URL-safe alphabet with '=' padding.
 */
public class e_2 {
    public static final c f = new c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", '=');
    public final String a;
    public final Character b;

    public e_2(String alphabet, Character padding) {
        this.a = alphabet;
        this.b = padding;
    }

    /** The same kind of encoding over alphabet, without padding. */
    public e_2 g(String alphabet) {
        return new e_2(alphabet, null);
    }

    /** Encodes the first len bytes. */
    public String c(int len, byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i += 3) {
            int n = Math.min(3, len - i);
            int chunk = (bytes[i] & 0xff) << 16 | (n > 1 ? (bytes[i + 1] & 0xff) << 8 : 0) | (n > 2 ? bytes[i + 2] & 0xff : 0);
            for (int j = 0; j < 4; j++) {
                if (j <= n) sb.append(a.charAt(chunk >> (18 - 6 * j) & 0x3f));
                else if (b != null) sb.append(b.charValue());
            }
        }
        return sb.toString();
    }
}
