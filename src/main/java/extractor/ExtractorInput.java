package extractor;

import java.io.IOException;

/**
 * A byte source read by extractors, with a peek position ahead of the read position.
 */
public interface ExtractorInput {
    int read(byte[] buffer, int offset, int length) throws IOException;

    void readFully(byte[] buffer, int offset, int length) throws IOException;

    /** Reads length bytes; with allowEnd, false instead of an exception at the end of input. */
    boolean readFullyOrEnd(byte[] buffer, int offset, int length, boolean allowEnd) throws IOException;

    void skip(int length) throws IOException;

    void skipFully(int length) throws IOException;

    void peekFully(byte[] buffer, int offset, int length) throws IOException;

    boolean peekFullyOrEnd(byte[] buffer, int offset, int length, boolean allowEnd) throws IOException;

    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    long getLength();
}
