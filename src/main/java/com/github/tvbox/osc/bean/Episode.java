/*
 * Holds one playable episode: a name, a description, a url and a position index, set by Gson or
 * the create factories, plus a transient activated flag. Two episodes are equal only when both url
 * and name match, while the hash uses the url alone. Equal episodes therefore always hash alike,
 * and a list's contains check finds only exact repeats.
 */
package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One playable episode of a flag: "第1集$url" in vod_play_url gives name 第1集 and that url.
 */
public class Episode {

    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("url")
    private String url;
    @SerializedName("index")
    private int index;
    private transient boolean activated;

    public static Episode create(String name, String url) {
        // The two-argument form leaves the description empty rather than null.
        return create(name, "", url);
    }

    public static Episode create(String name, String desc, String url) {
        Episode episode = new Episode();
        episode.name = name;
        episode.desc = desc;
        episode.url = url;
        return episode;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * The simplest match: the episode's name is the wanted name itself, letter case aside.
     */
    public boolean rule1(String name) {
        // A null argument gives false, and an episode without a name matches only an empty string.
        return getName().equalsIgnoreCase(name);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Episode)) return false;
        Episode it = (Episode) obj;
        return getUrl().equals(it.getUrl()) && getName().equals(it.getName());
    }

    @Override
    public int hashCode() {
        // Hashing on the url alone stays consistent with equals, which also needs equal urls;
        // episodes that share a url but differ in name land in the same bucket.
        return getUrl().hashCode();
    }
}
