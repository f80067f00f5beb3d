package com.github.tvbox.osc.bean;

import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.db.AppDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * A video site of the config ("sites"). The user's switches (searchable, changeable) are kept in
 * the Site table by key.
 */
public class Site {

    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("api")
    private String api;
    @SerializedName("ext")
    private JsonElement ext;
    @SerializedName("jar")
    private String jar;
    @SerializedName("type")
    private Integer type;
    @SerializedName("playerType")
    private Integer playerType;
    @SerializedName("playUrl")
    private String playUrl;
    @SerializedName("searchable")
    private Integer searchable;
    @SerializedName("changeable")
    private Integer changeable;
    /** The CSS selector the older sniffer clicks on the play page ("click"), null when none. */
    @SerializedName("click")
    private String click;
    /** The site's request timeout in seconds (the older player's "timeout"), null when unset. */
    @SerializedName("timeout")
    private Integer timeout;
    @SerializedName("categories")
    private List<String> categories;
    @SerializedName("header")
    private JsonElement header;
    @SerializedName("style")
    private Style style;
    @SerializedName("playback")
    private JsonObject playback;
    @SerializedName("speed_line")
    private boolean speedLine;
    @SerializedName("speed_only")
    private boolean speedOnly;
    private transient boolean activated;

    public static Site objectFrom(JsonElement element) {
        try {
            Site site = App.instance.gson.fromJson(element, Site.class);
            return site == null ? new Site() : site;
        } catch (Exception e) {
            return new Site();
        }
    }

    public static Site get(String key) {
        Site site = new Site();
        site.key = key;
        return site;
    }

    public static Site get(String key, String name) {
        Site site = get(key);
        site.name = name;
        return site;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getApi() {
        return api == null ? "" : api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * The ext as text: a string as it is, an object or array as its JSON.
     */
    public String getExt() {
        if (ext == null || ext.isJsonNull()) return "";
        return ext.isJsonPrimitive() ? ext.getAsString().trim() : ext.toString();
    }

    public void setExt(String ext) {
        this.ext = App.instance.gson.toJsonTree(ext);
    }

    public String getJar() {
        return jar == null ? "" : jar;
    }

    public void setJar(String jar) {
        this.jar = jar;
    }

    public Integer getType() {
        return type == null ? 0 : type;
    }

    /**
     * The player this site asks for, -1 for the app's setting.
     */
    public int getPlayerType() {
        return playerType == null ? -1 : playerType;
    }

    public String getPlayUrl() {
        return playUrl == null ? "" : playUrl;
    }

    public Integer getSearchable() {
        return searchable;
    }

    public void setSearchable(Integer searchable) {
        this.searchable = searchable;
    }

    public boolean isSearchable() {
        return searchable == null || searchable == 1;
    }

    public Integer getChangeable() {
        return changeable;
    }

    public String getClick() {
        return click;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setChangeable(Integer changeable) {
        this.changeable = changeable;
    }

    public boolean isChangeable() {
        return changeable == null || changeable == 1;
    }

    public List<String> getCategories() {
        return categories == null ? categories = new ArrayList<>() : categories;
    }

    public JsonElement getHeader() {
        return header;
    }

    /**
     * The "header" object as request headers.
     */
    public Headers getHeaders() {
        Headers.Builder builder = new Headers.Builder();
        if (header != null && header.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : header.getAsJsonObject().entrySet()) {
                builder.add(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        }
        return builder.build();
    }

    public Style getStyle() {
        return style;
    }

    public JsonObject getPlayback() {
        return playback;
    }

    public boolean isSpeedLine() {
        return speedLine;
    }

    public boolean isSpeedOnly() {
        return speedOnly;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(key);
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setActivated(Site item) {
        this.activated = item.equals(this);
    }

    /** The name in the app's script (traditional when the app's language is). */
    public Site trans() {
        if (!app.dispatch.TextConverter.isDisabled()) name = app.dispatch.TextConverter.convert(getName());
        return this;
    }

    /**
     * Takes the user's saved switches for this key, when there are any.
     */
    public Site sync() {
        Site item = AppDatabase.get().getSiteDao().find(getKey());
        if (item == null) return this;
        if (item.getSearchable() != null) setSearchable(item.getSearchable());
        if (item.getChangeable() != null) setChangeable(item.getChangeable());
        return this;
    }


    /** Marks this site the one in use, so the spider proxy serves it. */
    public Site recent() {
        sync.SourceResolver.manager.setRecent(getKey());
        return this;
    }

    /** The site's spider (type 3), built from its jar and ext on first use. */
    public com.github.ralmelia.crawler.Spider spider() {
        return sync.SourceResolver.manager.getSpider(getKey(), getApi(), getExt(), getJar());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Site)) return false;
        return getKey().equals(((Site) obj).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
