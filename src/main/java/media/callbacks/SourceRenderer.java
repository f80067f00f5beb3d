package media.callbacks;

import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A renderer that reads its samples on another thread: the read goes into inputBuffer, and its
 * result (C.RESULT_*) into readResult.
 */
public abstract class SourceRenderer {
    public final AtomicInteger readResult = new AtomicInteger();
    public final DecoderInputBuffer inputBuffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);

    /** Reads the next format or sample from the renderer's stream. */
    public abstract int readSource(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags);
}
