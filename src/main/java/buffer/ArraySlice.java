package buffer;

/**
 * A byte array with the offset and limit of the part in use, as taken from an array-backed
 * ByteBuffer.
 */
public final class ArraySlice {
    public Object data;
    public int offset;
    public int limit;
}
