/*
 * Holds one media track's description as an immutable value: the constructor stores every
 * attribute once in final fields, and the getters return them unchanged. getId and isSelected
 * expose the two values that carry no override marker.
 */
package tv.danmaku.ijk.media.player.misc;

/**
 * Track info carrying an explicit mpv track id.
 */
public class MpvTrackInfo implements ITrackInfo {
    private final int id;
    private final int trackType;
    private final String language;
    private final String mimeType;
    private final int channelCount;
    private final int bitrate;
    private final int width;
    private final int height;
    /**
     * Stored as a float, so a fractional frame rate keeps its fraction.
     */
    private final float fps;
    /**
     * Reflects selection only at construction time; being final, it never follows later selection
     * changes.
     */
    private final boolean selected;

    /**
     * Stores values as given with no checks, so a null language or mimeType and zero or negative
     * numbers reach the getters unchanged.
     */
    public MpvTrackInfo(int id, int trackType, String language, String mimeType,
                        int channelCount, int bitrate, int width, int height, float fps, boolean selected) {
        this.id = id;
        this.trackType = trackType;
        this.language = language;
        this.mimeType = mimeType;
        this.channelCount = channelCount;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public float getFps() {
        return fps;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
