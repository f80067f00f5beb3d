package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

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
    @SerializedName("urls")
    private List<String> urls;
    @SerializedName("catchup")
    private Catchup catchup;
    private transient int line;
    private transient String url;
    private transient String msg;
    private transient Epg data;

    public static Channel error(String msg) {
        Channel channel = new Channel();
        channel.msg = msg;
        return channel;
    }

    public static Channel create(String name) {
        Channel channel = new Channel();
        channel.name = name;
        return channel;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTvgName(String tvgName) {
        this.tvgName = tvgName;
    }

    /**
     * The channel's sources (lines); the playlist may list one name several times.
     */
    public List<String> getUrls() {
        return urls == null ? urls = new ArrayList<>() : urls;
    }

    public int getLine() {
        return line;
    }

    /**
     * Picks a source by index, wrapping at either end.
     */
    public void setLine(int line) {
        int size = Math.max(1, getUrls().size());
        this.line = (line % size + size) % size;
    }

    /**
     * The address of the chosen source, before any resolving.
     */
    public String getCurrent() {
        return getUrls().isEmpty() ? "" : getUrls().get(Math.min(line, getUrls().size() - 1));
    }

    public Catchup getCatchup() {
        return catchup == null ? catchup = new Catchup() : catchup;
    }

    public void setCatchup(Catchup catchup) {
        this.catchup = catchup;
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
