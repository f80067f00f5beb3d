/*
 * Records where playback of one video stopped, keyed by video name: the site and line it came
 * from, the chosen quality, the episode by name, url and index, the episode count, the position
 * and an update time. create fills only vodName, and every other field stays null or zero until
 * its setter runs. A caller sets what it knows and then calls save, which passes the object to the
 * play status DAO of AppDatabase.
 */
package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.db.AppDatabase;

/**
 * Where a video was left, by its name (PlayStatus table): site, flag, quality, episode and
 * position, so that another site's copy of it can resume there.
 */
public class PlayStatus {

    private String vodName;
    private String vodId;
    private String sourceKey;
    private String flagName;
    /**
     * An int that defaults to 0, so a quality that was never set reads the same as a stored index
     * 0.
     */
    private int qualityIndex;
    private String episodeName;
    private String episodeUrl;
    private int episodeIndex;
    private int episodeCount;
    private long position;
    /**
     * Nothing here stamps this value; save writes whatever setUpdateTime last stored, or 0.
     */
    private long updateTime;

    /**
     * Leaves vodId, sourceKey and every other field unset for the caller to fill.
     */
    public static PlayStatus create(String vodName) {
        PlayStatus status = new PlayStatus();
        status.vodName = vodName;
        return status;
    }

    public String getVodName() {
        return vodName;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getFlagName() {
        return flagName;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }

    public int getQualityIndex() {
        return qualityIndex;
    }

    public void setQualityIndex(int qualityIndex) {
        this.qualityIndex = qualityIndex;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getEpisodeUrl() {
        return episodeUrl;
    }

    public void setEpisodeUrl(String episodeUrl) {
        this.episodeUrl = episodeUrl;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public void setEpisodeIndex(int episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Saves the field values exactly as they stand, and no field is checked first.
     */
    public void save() {
        AppDatabase.get().getPlayStatusDao().F(this);
    }
}
