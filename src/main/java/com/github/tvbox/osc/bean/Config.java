/*
 * Each row pairs a config address with its type. The static finders look rows up through the DAO
 * and build unsaved ones when none exist. The fluent setters change fields, and update stamps the
 * time before save writes the row. Rows are matched by address and type, both in the save lookup
 * and in equals. So a freshly built Config for an address that already has a row takes over that
 * row's id instead of adding a second row.
 */
package com.github.tvbox.osc.bean;

import android.text.TextUtils;

import com.github.tvbox.osc.db.AppDatabase;

/**
 * A config url the user loaded (type 0 vod, 1 live), kept in the Config table with its last
 * JSON, name, logo and the chosen home site and parse. The latest used one of a type is current.
 */
public class Config {

    private int id;
    private int type;
    private long time;
    private String url;
    private String json;
    private String name;
    private String logo;
    private String home;
    private String parse;

    public static Config create(int type) {
        Config item = new Config();
        item.type = type;
        return item;
    }

    public static Config create(int type, String url, String name) {
        Config item = create(type);
        item.url = url;
        item.name = name;
        return item;
    }

    /**
     * The current (latest used) vod config, or a new empty one.
     */
    public static Config vod() {
        Config item = AppDatabase.get().getConfigDao().findLatest(0);
        // A config built here is not written, and its empty address makes isEmpty true.
        return item == null ? create(0) : item;
    }

    public static Config live() {
        Config item = AppDatabase.get().getConfigDao().findLatest(1);
        return item == null ? create(1) : item;
    }

    public static Config find(int id) {
        return AppDatabase.get().getConfigDao().findById(id);
    }

    public static Config find(String url, int type) {
        Config item = AppDatabase.get().getConfigDao().find(url, type);
        // The fallback is created with an empty name and is not saved.
        return item == null ? create(type, url, "") : item;
    }

    public static Config find(String url, String name, int type) {
        Config item = AppDatabase.get().getConfigDao().find(url, type);
        // A row that is found keeps its stored name unless a non-empty name is given.
        return item == null ? create(type, url, name) : item.name(name);
    }

    public static Config find(Config config, int type) {
        Config item = AppDatabase.get().getConfigDao().find(config.getUrl(), type);
        // Only the address and name are taken from the given config. Its json, logo, home and
        // parse are not copied to a new item.
        return item == null ? create(type, config.getUrl(), config.getName()) : item;
    }

    public static Config find(Depot depot, int type) {
        // The config is saved immediately, so opening a depot leaves a row whenever its address is
        // non-empty.
        return find(depot.getUrl(), depot.getName(), type).save();
    }

    public static void delete(String url) {
        AppDatabase.get().getConfigDao().delete(url);
    }

    public static void delete(String url, int type) {
        AppDatabase.get().getConfigDao().delete(url, type);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getParse() {
        return parse;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(url);
    }

    public Config url(String url) {
        this.url = url;
        return this;
    }

    public Config name(String name) {
        // An empty name is ignored, so this setter can never blank a stored name.
        if (!TextUtils.isEmpty(name)) this.name = name;
        return this;
    }

    public Config json(String json) {
        this.json = json;
        return this;
    }

    public Config logo(String logo) {
        // As with name, an empty logo keeps the current one.
        if (!TextUtils.isEmpty(logo)) this.logo = logo;
        return this;
    }

    public Config home(String home) {
        this.home = home;
        return this;
    }

    public Config parse(String parse) {
        this.parse = parse;
        return this;
    }

    /**
     * Marks this config as the latest used and writes it; an empty one is not kept.
     */
    public Config update() {
        // A config with no address is returned as it is, without a time stamp or a write.
        if (isEmpty()) return this;
        setTime(System.currentTimeMillis());
        return save();
    }

    /**
     * Inserts the row or, when its url and type are already kept, updates that row.
     */
    public Config save() {
        if (isEmpty()) return this;
        // The lookup by address and type lets a config built with id 0 reuse an existing row's id.
        Config item = AppDatabase.get().getConfigDao().find(url, type);
        if (item != null) setId(item.getId());
        // With no id known, the value returned by E becomes this object's id.
        if (getId() == 0) setId(AppDatabase.get().getConfigDao().E(this).intValue());
        else AppDatabase.get().getConfigDao().Z(this);
        return this;
    }

    public void delete() {
        delete(url, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Config)) return false;
        Config it = (Config) obj;
        // id, name, json and the other fields are ignored here, matching the key that save looks
        // rows up by.
        return type == it.type && TextUtils.equals(url, it.url);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, and a null address counts as 0.
        return (url == null ? 0 : url.hashCode()) * 31 + type;
    }
}
