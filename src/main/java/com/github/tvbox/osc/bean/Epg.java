package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.App;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The guide of one channel for one date: {"date": "yyyy-MM-dd", "epg_data": [...]}.
 */
public class Epg {

    @SerializedName("key")
    private String key;
    @SerializedName("date")
    private String date;
    @SerializedName("epg_data")
    private List<EpgData> list;

    public static Epg create(String key, String date) {
        Epg epg = new Epg();
        epg.key = key;
        epg.date = date;
        return epg;
    }

    /**
     * Reads a guide's JSON and binds its programmes to its date with the given "yyyy-MM-dd HH:mm"
     * format; bad text gives an empty guide.
     */
    public static Epg objectFrom(String str, String key, SimpleDateFormat format) {
        try {
            Epg epg = App.instance.gson.fromJson(str, Epg.class);
            if (epg == null) epg = new Epg();
            epg.key = key;
            return epg.bindTimes(format);
        } catch (Exception e) {
            return create(key, "");
        }
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<EpgData> getList() {
        return list == null ? list = new ArrayList<>() : list;
    }

    public void setList(List<EpgData> list) {
        this.list = list;
    }

    public boolean equal(String date) {
        return getDate().equals(date);
    }

    public Epg bindTimes() {
        return bindTimes(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    /**
     * Sets each programme's start and end time from the date and its "HH:mm" texts; an end before
     * the start falls on the next day.
     */
    public Epg bindTimes(SimpleDateFormat format) {
        for (EpgData item : getList()) {
            try {
                item.setStartTime(format.parse(getDate() + " " + item.getStart()).getTime());
                long end = format.parse(getDate() + " " + item.getEnd()).getTime();
                item.setEndTime(end < item.getStartTime() ? end + 24 * 60 * 60 * 1000L : end);
            } catch (Exception ignored) {
            }
        }
        return this;
    }

    /**
     * Marks the programme on air now as selected.
     */
    public Epg selected() {
        for (EpgData item : getList()) item.setSelected(item.isInRange());
        return this;
    }
}
