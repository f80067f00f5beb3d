package extractor;

/**
 * A chunk of media being read, at a byte position.
 */
public class MediaChunk {
    public long position;
}
