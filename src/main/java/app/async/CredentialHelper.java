package app.async;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Live;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import json.ExtConfigReader;

/** 直播配置：点播配置的 lives 列表与当前直播源。forced 时直播配置由用户另选，不随点播配置更新。 */
public final class CredentialHelper {
    public boolean forced;
    public Config config = Config.create(1);
    public final ArrayList<Live> lives = new ArrayList<>();
    public Live current;

    public void clear() {
        lives.clear();
        current = null;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /** 读出 lives，当前直播源为配置记下的那个（没有时为第一个），然后通知 callback */
    public void parse(JsonObject root, com.google.android.material.datepicker.c callback) {
        for (JsonElement element : ExtConfigReader.getElementList(root, "lives")) {
            Live live = App.instance.gson.fromJson(element, Live.class);
            if (!lives.contains(live)) lives.add(live);
        }
        for (Live live : lives) {
            if (live.getName().equals(config.getHome())) current = live;
        }
        if (current == null && !lives.isEmpty()) current = lives.get(0);
        if (callback != null) callback.A();
    }

    public List<Live> getList() {
        return lives;
    }

    public Live current() {
        return getCurrent();
    }

    public Live getCurrent() {
        return current == null ? new Live() : current;
    }

    /** Tells callback (on the main thread) that the live list it waits for is ready. */
    public void bind(com.google.android.material.datepicker.c callback) {
        if (callback != null) callback.A();
    }
}
