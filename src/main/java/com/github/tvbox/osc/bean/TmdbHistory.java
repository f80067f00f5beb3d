/*
 * Holds one saved playback-progress record for a media item: its source site, id and flag, the
 * season and episode, the position and duration reached, display data, and creation and update
 * times. create stamps the creation time, the setters fill in the rest, and isFinished compares
 * position with duration to decide whether the item counts as watched. String getters turn null
 * into an empty string, except getMediaKey, which can return null.
 */
package com.github.tvbox.osc.bean;

public class TmdbHistory {

    private String mediaKey;
    private String siteKey;
    private String vodId;
    private String flag;
    private int season;
    private int episode;
    private String epName;
    /**
     * Position and duration share one unit, milliseconds as the 45-minute fallback in isFinished
     * implies, and both start at zero.
     */
    private long position;
    private long duration;
    private String showName;
    private String poster;
    private long updateTime;
    private long createTime;

    /**
     * Only the key and creation time are set; updateTime stays 0 until a caller sets it.
     */
    public static TmdbHistory create(String mediaKey) {
        TmdbHistory history = new TmdbHistory();
        history.setMediaKey(mediaKey);
        history.setCreateTime(System.currentTimeMillis());
        return history;
    }

    // Finished once 90% is played; an unknown duration counts as 45 minutes.
    public boolean isFinished() {
        // The fallback is 2,700,000 ms, so with no duration the threshold is 2,430,000 ms; a known
        // duration of 3,600,000 ms gives 3,240,000 ms.
        long dur = duration <= 0 ? 45 * 60 * 1000 : duration;
        // A zero position is never finished, even when a tiny duration makes the threshold round
        // down to zero (duration 1 gives 1 * 9 / 10 = 0).
        return position > 0 && position >= dur * 9 / 10;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getEpName() {
        return epName == null ? "" : epName;
    }

    public int getEpisode() {
        return episode;
    }

    public String getFlag() {
        return flag == null ? "" : flag;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public long getPosition() {
        return position;
    }

    public String getPoster() {
        return poster == null ? "" : poster;
    }

    public int getSeason() {
        return season;
    }

    public String getShowName() {
        return showName == null ? "" : showName;
    }

    public String getSiteKey() {
        return siteKey == null ? "" : siteKey;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVodId() {
        return vodId == null ? "" : vodId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEpName(String epName) {
        this.epName = epName;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSiteKey(String siteKey) {
        this.siteKey = siteKey;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }
}
