package media.text;

import androidx.media3.extractor.text.SubtitleOutputBuffer;

import java.util.ArrayDeque;

/**
 * The pool side of a caption decoder: output buffers free for the next decoded subtitle.
 */
public class CaptionDecoder {
    public final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers = new ArrayDeque<>();

}
