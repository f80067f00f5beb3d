/*
 * Carries one video of the device's media library as plain fields filled through setters: id,
 * path, size, display name, title, duration, resolution, a private flag, a bucket id and name, and
 * a bookmark.
 */
package com.github.tvbox.osc.bean;

/**
 * 本机媒体库中的一个视频
 */
public class VideoInfo {

    private int id;
    private String path;
    private long size;
    private String displayName;
    private String title;
    private long duration;
    private String resolution;
    /**
     * Stored as an int, not a boolean, and it stays 0 until setIsPrivate runs.
     */
    private int isPrivate;
    private String bucketId;
    private String bucketDisplayName;
    /**
     * A String that stays null unless setBookmark is called.
     */
    private String bookmark;

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }
}
