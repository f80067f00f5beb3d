/*
 * Holds one show from a danmaku search result, filled by Gson from the annotated JSON keys; the
 * text getters turn a missing value into an empty string.
 */
package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A show found by the danmaku service's search ("animes").
 */
public class DanmakuAnime {

    @SerializedName("animeId")
    private int animeId;
    @SerializedName("animeTitle")
    private String animeTitle;
    @SerializedName("type")
    private String type;
    @SerializedName("episodeCount")
    private int episodeCount;

    /**
     * Zero when the JSON lacks the key, since Gson leaves the int unset.
     */
    public int getAnimeId() {
        return animeId;
    }

    public String getAnimeTitle() {
        return animeTitle == null ? "" : animeTitle;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }
}
