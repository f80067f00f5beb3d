package com.github.tvbox.osc.bean;

/**
 * An entry of the config history ("api_history"): a config address with its name and type (0 vod,
 * 1 live); a live entry also keeps its EPG, logo and player. fromConfig marks a live entry that a
 * vod config listed; checked marks the one in use.
 */
public class Subscription {
    private String name;
    private String url;
    private int type;
    private boolean checked;
    private boolean fromConfig;
    private String epg;
    private String logo;
    private int playerType = -1;

    public Subscription(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isFromConfig() {
        return fromConfig;
    }

    public void setFromConfig(boolean fromConfig) {
        this.fromConfig = fromConfig;
    }

    public String getEpg() {
        return epg == null ? "" : epg;
    }

    public void setEpg(String epg) {
        this.epg = epg;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }
}
