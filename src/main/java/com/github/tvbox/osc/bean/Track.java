/*
 * Describes one selectable track by type and name, with group and track indices, a player number,
 * and adaptive and selected flags, and stores it through the track DAO of AppDatabase under a
 * string key. find and delete work on every row with a key; when AppPrefs.useLegacyKey() is on
 * they also reach rows saved under the older key form, which getLegacyKey derives by cutting the
 * key at its last "@@@". find tries the legacy key only when the current key yields nothing, while
 * delete always clears both.
 */
package com.github.tvbox.osc.bean;

import lifecycle.AppPrefs;

import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.ui.adapter.FileNames;

import java.util.List;

public class Track {
    private String name;
    private String key;
    private int id;
    private int group;
    private int track;
    private int type;
    private int player;
    private boolean adaptive;
    private boolean selected;

    public Track(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getPlayer() {
        return player;
    }

    public int getTrack() {
        return track;
    }

    public int getType() {
        return type;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    /**
     * True only when this track was recorded for the same player number passed in and FileNames
     * classifies that player's type as Exo; isMpv works the same way for Mpv.
     */
    public boolean isExo(int player) {
        return getPlayer() == player && FileNames.isExo(FileNames.getPlayerType(player));
    }

    public boolean isMpv(int player) {
        return getPlayer() == player && FileNames.isMpv(FileNames.getPlayerType(player));
    }

    public boolean isSelected() {
        return selected;
    }

    public void save() {
        AppDatabase.get().getTrackDao().insertTrack(this);
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Track toggle() {
        setSelected(!isSelected());
        return this;
    }

    public static void delete(String key) {
        AppDatabase.get().getTrackDao().deleteByKey(key);
        // Both key forms are cleared so that find's legacy fallback cannot bring back a row that
        // was just deleted.
        if (AppPrefs.useLegacyKey()) {
            AppDatabase.get().getTrackDao().deleteByKey(getLegacyKey(key));
        }
    }

    public static List<Track> find(String key) {
        List<Track> items = AppDatabase.get().getTrackDao().findByKey(key);
        if (items.isEmpty() && AppPrefs.useLegacyKey()) {
            items = AppDatabase.get().getTrackDao().findByKey(getLegacyKey(key));
        }
        return items;
    }

    // Legacy keys lack the trailing "@@@" suffix.
    private static String getLegacyKey(String key) {
        // Only the last marker counts: "a@@@b@@@c" becomes "a@@@b". A key with no marker comes
        // back unchanged, so the fallback query then repeats the first one.
        int index = key.lastIndexOf("@@@");
        return index != -1 ? key.substring(0, index) : key;
    }
}
