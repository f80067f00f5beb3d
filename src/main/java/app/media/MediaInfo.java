package app.media;

/**
 * The media a filter chain runs for: its duration, which bounds the windows the filters produce.
 */
public final class MediaInfo {
    public final long durationUs;

    public MediaInfo(long durationUs) {
        this.durationUs = durationUs;
    }
}
