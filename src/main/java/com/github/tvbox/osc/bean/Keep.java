package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.db.AppDatabase;

import java.util.List;

/**
 * A favourite, kept in the Keep table: type 0 a video of a config (cid, key
 * siteKey + "@@@" + vodId), type 1 a live channel (key the channel's name).
 */
public class Keep {

    private String key;
    private String siteName;
    private String vodName;
    private String vodPic;
    private long createTime;
    private int type;
    private int cid;

    /**
     * The current config's video favourite with this key, or null.
     */
    public static Keep find(String key) {
        return find(Config.vod().getId(), key);
    }

    public static Keep find(int cid, String key) {
        return AppDatabase.get().getKeepDao().find(cid, key);
    }

    /**
     * Every video favourite, newest first.
     */
    public static List<Keep> getVod() {
        return AppDatabase.get().getKeepDao().getVod();
    }

    public static List<Keep> getLive() {
        return AppDatabase.get().getKeepDao().getLive();
    }

    public static boolean exist(String key) {
        return AppDatabase.get().getKeepDao().findLive(key) != null;
    }

    /**
     * Removes the live channel favourite of this name.
     */
    public static void delete(String key) {
        AppDatabase.get().getKeepDao().deleteLive(key);
    }

    /**
     * Takes favourites restored from a backup: each one's config is looked up by url among
     * the backup's configs and kept locally, and the favourite is added under that config's id.
     */
    public static void sync(List<Config> configs, List<Keep> targets) {
        for (Keep target : targets) {
            for (Config config : configs) {
                if (target.getCid() != config.getId()) continue;
                target.setCid(Config.find(config, 0).save().getId());
                if (find(target.getCid(), target.getKey()) == null) target.save();
                break;
            }
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSiteKey() {
        return key == null ? "" : key.split("@@@")[0];
    }

    public String getVodId() {
        String[] parts = key == null ? new String[0] : key.split("@@@");
        return parts.length > 1 ? parts[1] : "";
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getVodName() {
        return vodName;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public String getVodPic() {
        return vodPic;
    }

    public void setVodPic(String vodPic) {
        this.vodPic = vodPic;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void save() {
        AppDatabase.get().getKeepDao().F(this);
    }

    public Keep delete() {
        if (type == 1) delete(key);
        else AppDatabase.get().getKeepDao().delete(cid, key);
        return this;
    }
}
