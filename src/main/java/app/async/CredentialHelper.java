/*
 * Holds the live-source list and the selected source. parse fills lives from a JSON root and picks
 * current; load fetches a chosen config off the main thread, then on the main thread clears the
 * old list, turns off forced, stores the updated config and calls parse.
 */
package app.async;

import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.ConfigDecoder;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Live;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import json.ExtConfigReader;

/** 直播配置：lives 列表与当前直播源。forced 时直播列表随每个点播配置的 lives 更新；用户另选直播配置（load）后不再随之更新。 */
public final class CredentialHelper {
    public boolean forced = true;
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
            // contains uses Live.equals, so an entry equal to one already listed is skipped and
            // reparsing the same root adds nothing.
            if (!lives.contains(live)) lives.add(live);
        }
        // The loop does not stop at a match, so when several lives share the home name the last
        // one wins; with no match, an earlier current stays as it was.
        for (Live live : lives) {
            if (live.getName().equals(config.getHome())) current = live;
        }
        if (current == null && !lives.isEmpty()) current = lives.get(0);
        if (callback != null) callback.A();
    }

    /** 载入用户另选的直播配置：JSON 配置读出它的 lives，否则地址本身即为直播源（m3u、txt） */
    public void load(Config config, com.google.android.material.datepicker.c callback) {
        App.execute(() -> {
            try {
                String text = ConfigDecoder.getJson(config.getUrl());
                boolean json = text.trim().startsWith("{");
                JsonObject root = json ? ExtConfigReader.parse(text).getAsJsonObject() : new JsonObject();
                // A text not starting with a brace, such as an m3u or txt playlist, becomes one
                // live whose url is the config url and whose name falls back to that url when the
                // config has none.
                if (!json) {
                    JsonObject live = new JsonObject();
                    live.addProperty("name", TextUtils.isEmpty(config.getName()) ? config.getUrl() : config.getName());
                    live.addProperty("url", config.getUrl());
                    root.add("lives", live);
                }
                App.runOnMainThread(() -> {
                    // Clearing before parse keeps the previous config's entries out of the new
                    // list and resets current, so the home lookup starts fresh.
                    clear();
                    forced = false;
                    setConfig(config.update());
                    parse(root, callback);
                });
            } catch (Throwable e) {
                App.runOnMainThread(() -> callback.x(DialogUtils.errorMessage(R.string.error_live, e)));
            }
        });
    }

    public List<Live> getList() {
        return lives;
    }

    public Live current() {
        return getCurrent();
    }

    public Live getCurrent() {
        // Never returns null: with no selection, callers get a fresh empty Live.
        return current == null ? new Live() : current;
    }

    /** Tells callback (on the main thread) that the live list it waits for is ready. */
    public void bind(com.google.android.material.datepicker.c callback) {
        if (callback != null) callback.A();
    }
}
