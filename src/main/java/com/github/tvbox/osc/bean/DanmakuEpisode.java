package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An episode of a danmaku show ("bangumi" → "episodes"): its id for the comments, title,
 * number and air date.
 */
public class DanmakuEpisode {

    @SerializedName("episodeId")
    private long episodeId;
    @SerializedName("episodeTitle")
    private String episodeTitle;
    @SerializedName("episodeNumber")
    private String episodeNumber;
    @SerializedName("airDate")
    private String airDate;

    public long getEpisodeId() {
        return episodeId;
    }

    public String getDisplayName() {
        return episodeTitle == null ? "" : episodeTitle;
    }

    public String getEpisodeNumber() {
        return episodeNumber == null ? "" : episodeNumber;
    }

    public String getAirDate() {
        return airDate == null ? "" : airDate;
    }
}
