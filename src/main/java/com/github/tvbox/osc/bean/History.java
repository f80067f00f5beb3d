/*
 * Holds one watch-history row and wraps the DAO calls that read, write and delete it. Rows are
 * scoped by a config id: the static readers use the current vod config's id, while delete uses the
 * row's own cid. The key joins a site key and a vod id with "@@@", and getSiteKey and getVodId
 * split it back for lookups such as the TMDB record and the site name. update stamps the current
 * time before saving.
 */
package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.db.AppDatabase;

import java.util.List;

/**
 * A watched video, kept per config (cid) in the History table. The key is
 * siteKey + "@@@" + vodId; the row remembers the flag, episode, position and player settings.
 */
public class History {

    private String key;
    private String vodPic;
    private String vodName;
    private String vodFlag;
    private String vodRemarks;
    private String episodeUrl;
    private int episodeIndex;
    private int episodeCount;
    private boolean revSort;
    private boolean revPlay;
    private long createTime;
    private long opening;
    private long ending;
    private long position;
    private long duration;
    /**
     * New objects start at speed 1, with player and scale at -1 until set.
     */
    private float speed = 1;
    private int player = -1;
    private int scale = -1;
    private int cid;

    /**
     * The current config's histories, newest first.
     */
    public static List<History> get() {
        // Reads the current vod config's id at call time, so switching configs changes which rows
        // are returned.
        return get(Config.vod().getId());
    }

    public static List<History> get(int cid) {
        return AppDatabase.get().getHistoryDao().findByCid(cid);
    }

    public static History find(String key) {
        return AppDatabase.get().getHistoryDao().findByCidAndKey(Config.vod().getId(), key);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSiteKey() {
        // A key without "@@@" is returned whole; for "siteA@@@123" this gives "siteA".
        return key == null ? "" : key.split("@@@")[0];
    }

    public String getVodId() {
        // Only the second part counts: "siteA@@@123@@@x" gives "123", and a key without "@@@"
        // gives "".
        String[] parts = key == null ? new String[0] : key.split("@@@");
        return parts.length > 1 ? parts[1] : "";
    }

    public String getVodPic() {
        return vodPic == null ? "" : vodPic;
    }

    public void setVodPic(String vodPic) {
        this.vodPic = vodPic;
    }

    public String getVodName() {
        return vodName == null ? "" : vodName;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public String getVodFlag() {
        return vodFlag == null ? "" : vodFlag;
    }

    public void setVodFlag(String vodFlag) {
        this.vodFlag = vodFlag;
    }

    /**
     * Builds a new Flag with no episodes from the saved flag name; since Flag equality compares
     * names only, it matches the real flag of that name.
     */
    public Flag getFlag() {
        return Flag.create(getVodFlag());
    }

    public String getVodRemarks() {
        return vodRemarks == null ? "" : vodRemarks;
    }

    public void setVodRemarks(String vodRemarks) {
        this.vodRemarks = vodRemarks;
    }

    public String getEpisodeUrl() {
        return episodeUrl == null ? "" : episodeUrl;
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

    public boolean isRevSort() {
        return revSort;
    }

    public void setRevSort(boolean revSort) {
        this.revSort = revSort;
    }

    public boolean isRevPlay() {
        return revPlay;
    }

    public void setRevPlay(boolean revPlay) {
        this.revPlay = revPlay;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getOpening() {
        return opening;
    }

    public void setOpening(long opening) {
        this.opening = opening;
    }

    public long getEnding() {
        return ending;
    }

    public void setEnding(long ending) {
        this.ending = ending;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * Starts a new history at the first episode of the first flag.
     */
    public void findEpisode(List<Flag> flags) {
        // With no flags nothing changes; with a first flag that has no episodes, only the flag
        // name is set, and the remarks and episode url keep their old values.
        if (flags.isEmpty()) return;
        Flag flag = flags.get(0);
        setVodFlag(flag.getFlag());
        if (flag.getEpisodes().isEmpty()) return;
        setVodRemarks(flag.getEpisodes().get(0).getName());
        setEpisodeUrl(flag.getEpisodes().get(0).getUrl());
    }

    /**
     * The TMDB progress linked to this video, or null.
     */
    public TmdbHistory getTmdbInfo() {
        // Queries by the split site key and vod id, so a key without "@@@" queries with an empty
        // vod id.
        return AppDatabase.get().tmdbHistoryDao().findLatestByKey(getSiteKey(), getVodId());
    }

    /**
     * Writes the row (insert, or update when the key is kept).
     */
    public History save() {
        AppDatabase.get().getHistoryDao().F(this);
        return this;
    }

    /**
     * Marks it as just watched and writes it.
     */
    public History update() {
        // The time is set before save so the written row carries it; save returns this, so the
        // call chains.
        setCreateTime(System.currentTimeMillis());
        return save();
    }

    public History delete() {
        // Deletes under the row's own cid, not the current config's, so a history read from
        // another config is removed from that config.
        AppDatabase.get().getHistoryDao().deleteByCidAndKey(getCid(), getKey());
        return this;
    }

    /** Name of the site the vod was played from ("" when the config has no such site). */
    public String getSiteName() {
        // Resolves the site from the key's first part through the shared holder; a history with no
        // key looks up an empty site key.
        Site site = app.async.AppHolder.shared.getSiteByKey(getSiteKey());
        return site == null ? "" : site.getName();
    }
}
