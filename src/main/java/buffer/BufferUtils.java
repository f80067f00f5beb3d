package buffer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared state for ByteBuffer copies: one temporary byte array reused between copies.
 */
public final class BufferUtils {
    public static final AtomicReference<byte[]> sharedBuffer = new AtomicReference<>();

    private BufferUtils() {
    }
}
