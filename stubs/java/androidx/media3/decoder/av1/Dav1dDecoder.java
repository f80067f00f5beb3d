package androidx.media3.decoder.av1;

import androidx.media3.decoder.VideoDecoderOutputBuffer;

import java.util.ArrayDeque;

/**
 * Stands in for the media3 AV1 decoder (media3 decoder-av1, not served): it only takes frame
 * buffers back into its free pool; it decodes nothing.
 */
public final class Dav1dDecoder {
    private final ArrayDeque<VideoDecoderOutputBuffer> freeBuffers = new ArrayDeque<>();

    public void releaseOutputBuffer(VideoDecoderOutputBuffer buffer) {
        buffer.clear();
        freeBuffers.add(buffer);
    }
}
