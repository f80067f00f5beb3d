/*
 * Codec operations: register a callback and the Executor it runs on, queue and dequeue buffers,
 * flush, set output start time, release.
 */
package media.codec;

import java.util.concurrent.Executor;

public interface CodecAdapter {

    void setCallback(CodecCallback callback, Executor executor);
    String getName();
    Object dequeueInputBuffer();

    Object dequeueOutputBuffer();

    void queueInputBuffer(Object inputBuffer);

    void release();

    void setOutputStartTimeUs(long startTimeUs);

    void flush();
}
