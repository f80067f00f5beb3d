package media.extractor;

import androidx.media3.common.util.ParsableByteArray;

/**
 * Takes one SEI message with its presentation time (media3 1.4.1 has no such interface yet).
 */
public interface SeiConsumer {

    void consume(long presentationTimeUs, ParsableByteArray seiBuffer);
}
