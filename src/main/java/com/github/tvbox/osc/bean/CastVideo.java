package com.github.tvbox.osc.bean;

/**
 * The video to cast: its title and the URL the renderer plays.
 */
public class CastVideo {

    private final String title;
    private final String url;

    public CastVideo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
