package app.dispatch;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/** The window index and media period a media source's events are about. */
public final class IncludeSeekBinding {
    public int index;
    public MediaPeriodId item;

    public IncludeSeekBinding(int index, MediaPeriodId item) {
        this.index = index;
        this.item = item;
    }
}
