package app.ui.collect;

import androidx.media3.common.VideoSize;

/** A player event telling the listeners of a new video size. */
public final class FrameSizeEvent {
    public final int kind;
    public final VideoSize size;

    public FrameSizeEvent(int kind, VideoSize size) {
        this.kind = kind;
        this.size = size;
    }
}
