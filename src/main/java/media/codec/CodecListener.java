/*
 * Single-method listener that receives a media3 DecoderOutputBuffer.
 */
package media.codec;

import androidx.media3.decoder.DecoderOutputBuffer;

public interface CodecListener {

    void onEvent(DecoderOutputBuffer data);
}
