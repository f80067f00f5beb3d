package com.github.tvbox.osc.api;

import com.github.ralmelia.crawler.Spider;
import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.bean.SourceBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import app.async.AppHolder;
import app.async.VodConfig;

/**
 * 旧版配置入口：现版本的 VodConfig（AppHolder.shared）的旧名字。
 */
public class ApiConfig {

    public final VodConfig config;
    /** The config's "flags": the lines whose episodes always go through a parse. */
    public final List playFlags;
    /** The config's "wallpaper" address, which the older "my" page downloads as the wallpaper. */
    public final String liveJarUrl;
    /** The config's parses, and the one in use (the chosen one, else the first). */
    public final ArrayList<ParseBean> parseBeanList = new ArrayList<>();
    public final ParseBean defaultParseBean;

    private ApiConfig(VodConfig config) {
        this.config = config;
        this.playFlags = config.flags == null ? new ArrayList<>() : config.flags;
        this.liveJarUrl = wallpaper(config.getConfig().getJson());
        for (Object parse : config.getParses()) parseBeanList.add(new ParseBean((Parse) parse));
        this.defaultParseBean = config.activeParse != null ? new ParseBean(config.activeParse)
                : parseBeanList.isEmpty() ? null : parseBeanList.get(0);
    }

    /** A view on the config loaded now. */
    public static ApiConfig get() {
        return new ApiConfig(AppHolder.shared);
    }

    static String wallpaper(String json) {
        try {
            JsonElement wallpaper = JsonParser.parseString(json).getAsJsonObject().get("wallpaper");
            return wallpaper == null || wallpaper.isJsonNull() ? "" : wallpaper.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public SourceBean getSource(String key) {
        return new SourceBean(config.getSiteByKey(key));
    }

    public Spider getSpider(SourceBean sourceBean) {
        return sourceBean.site.spider();
    }
}
