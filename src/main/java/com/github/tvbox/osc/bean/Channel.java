package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A live channel of a group: its name, urls, the name its guide is found by (tvg-name) and the
 * guide loaded for it.
 */
public class Channel {

    @SerializedName("name")
    private String name;
    @SerializedName("logo")
    private String logo;
    @SerializedName("tvgName")
    private String tvgName;
    private transient String url;
    private transient String msg;
    private transient Epg data;

    public static Channel error(String msg) {
        Channel channel = new Channel();
        channel.msg = msg;
        return channel;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    /**
     * The guide's name of the channel, its own name when the list gave none.
     */
    public String getTvgName() {
        return tvgName == null || tvgName.isEmpty() ? getName() : tvgName;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Epg getData() {
        return data == null ? data = new Epg() : data;
    }

    public void setData(Epg data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Channel)) return false;
        return getName().equals(((Channel) obj).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
