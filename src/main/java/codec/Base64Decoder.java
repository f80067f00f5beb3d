package codec;

import android.util.Base64;

/** Base64 解码，DEFAULT 接受换行与填充 */
public final class Base64Decoder {
    public static final Base64Decoder DEFAULT = new Base64Decoder(Base64.DEFAULT);
    final int flags;

    public Base64Decoder(int flags) {
        this.flags = flags;
    }

    public byte[] decode(String text) {
        return Base64.decode(text, flags);
    }
}
