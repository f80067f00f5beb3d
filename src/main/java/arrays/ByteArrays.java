package arrays;

/** Byte array helpers. */
public final class ByteArrays {

    /** A copy of data, or null for null. */
    public static byte[] cloneBytes(byte[] data) {
        return data == null ? null : data.clone();
    }
}
