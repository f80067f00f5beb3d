package render;

import androidx.media3.common.VideoSize;

/** Told of the size of the frames a video renderer outputs. */
public interface RenderListener {

    void onFrameSize(VideoSize size);
}
