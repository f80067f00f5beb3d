package range;

/**
 * A seek target: the segment's URL (null within one file), byte offset and length.
 */
public final class SeekPointPair {
    public final Object url;
    public final long offset;
    public final long length;

    public SeekPointPair(Object url, long offset, long length) {
        this.url = url;
        this.offset = offset;
        this.length = length;
    }
}
