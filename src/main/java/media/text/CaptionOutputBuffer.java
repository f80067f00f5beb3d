package media.text;

import androidx.media3.extractor.text.SubtitleOutputBuffer;

/**
 * A caption decoder's output buffer: release() hands it back to the decoder that owns it.
 */
public final class CaptionOutputBuffer extends SubtitleOutputBuffer {
    private final Owner<CaptionOutputBuffer> owner;

    public CaptionOutputBuffer(Owner<CaptionOutputBuffer> owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
