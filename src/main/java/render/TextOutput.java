package render;

import androidx.media3.common.VideoSize;

/** Video output events: prepared, surface destroyed, new video size. */
public interface TextOutput {
    void onPrepare();

    void onSurfaceDestroyed();

    void onFormatChanged(VideoSize videoSize);
}
