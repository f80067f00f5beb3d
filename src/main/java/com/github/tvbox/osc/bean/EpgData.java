/*
 * One guide programme as read by Gson: the title and the "HH:mm" start and end text, plus three
 * transient fields that Gson skips. Those fields hold the bound start and end in epoch
 * milliseconds and a selection flag, and other code sets them. isFuture and isInRange compare the
 * bound times with the current clock.
 */
package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One programme of a channel's guide: its title and "HH:mm" start and end, with the times in
 * milliseconds once bound to the guide's date.
 */
public class EpgData {

    @SerializedName("title")
    private String title;
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;
    /**
     * Zero until set; with both times zero, isInRange and isFuture are both false.
     */
    private transient long startTime;
    private transient long endTime;
    private transient boolean selected;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start == null ? "" : start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end == null ? "" : end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFuture() {
        return startTime > System.currentTimeMillis();
    }

    /**
     * Both ends are inclusive: with a start of 20:00 and an end of 21:00, a clock exactly at 21:00
     * still counts as in range.
     */
    public boolean isInRange() {
        long now = System.currentTimeMillis();
        return now >= startTime && now <= endTime;
    }
}
