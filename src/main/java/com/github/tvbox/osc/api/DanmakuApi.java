package com.github.tvbox.osc.api;

import android.net.Uri;

import app.network.HttpClientManager;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import lifecycle.AppPrefs;

/**
 * The danmaku server (the danmu_host setting, a dandanplay-style API): search shows by keyword,
 * list a show's episodes, and the address of an episode's comments as Bilibili XML. Calls run in
 * the background and answer on the callback's own thread: onResults with the list, onMessage
 * with the failure.
 */
public final class DanmakuApi {

    /** The server address without a trailing slash; empty when none is set. */
    public static String host() {
        String host = AppPrefs.getDanmuHost().trim();
        while (host.endsWith("/")) host = host.substring(0, host.length() - 1);
        return host;
    }

    /** Shows matching the keyword (DanmakuAnime). */
    public static void search(String keyword, ResultCallback callback) {
        request("/api/v2/search/anime?keyword=" + Uri.encode(keyword), "animes", new TypeToken<ArrayList<DanmakuAnime>>() {}, callback);
    }

    /** The episodes (DanmakuEpisode) of a show. */
    public static void loadEpisodes(int animeId, ResultCallback callback) {
        request("/api/v2/bangumi/" + animeId, "bangumi.episodes", new TypeToken<ArrayList<DanmakuEpisode>>() {}, callback);
    }

    public static void loadAnime(int animeId, ResultCallback callback) {
        loadEpisodes(animeId, callback);
    }

    public static void fetchEpisodes(int animeId, ResultCallback callback) {
        loadEpisodes(animeId, callback);
    }

    /** Where the player loads an episode's comments from. */
    public static String episodeUrl(long episodeId) {
        return host() + "/api/v2/comment/" + episodeId + "?format=xml";
    }

    private static void request(String path, String field, TypeToken<? extends ArrayList<?>> type, ResultCallback callback) {
        String host = host();
        if (host.isEmpty()) {
            callback.onMessage("未设置弹幕服务器");
            return;
        }
        App.execute(() -> {
            ArrayList<?> list;
            try {
                JsonElement element = JsonParser.parseString(HttpClientManager.getCall(host + path).execute().body().string());
                JsonObject root = element.getAsJsonObject();
                // errorCode 0 (or none) is success; otherwise errorMessage tells why
                if (root.has("errorCode") && root.get("errorCode").getAsInt() != 0) {
                    callback.onMessage(root.has("errorMessage") ? root.get("errorMessage").getAsString() : "errorCode " + root.get("errorCode"));
                    return;
                }
                for (String name : field.split("\\.")) element = element.getAsJsonObject().get(name);
                list = element == null || element.isJsonNull() ? new ArrayList<>() : App.instance.gson.fromJson(element, type.getType());
            } catch (Exception e) {
                callback.onMessage(e.getMessage() == null ? e.toString() : e.getMessage());
                return;
            }
            callback.onResults(list);
        });
    }
}
