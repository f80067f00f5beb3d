package app.ui.actions;

/**
 * The play state of the video screen taken on the main thread, written to PlayStatus in the
 * background (UiUpdateTask kind 6).
 */
public final class PlayStatusSnapshot {
    public String key;
    public String vodId;
    public String sourceKey;
    public String flagName;
    public int qualityIndex;
    public String episodeName;
    public String episodeUrl;
    public int episodeIndex;
    public int episodeCount;
    public long position;
    public long updateTime;
}
