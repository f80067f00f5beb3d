/*
 * Builds TMDB v3 request addresses with zh-CN language and fetches their JSON through the shared
 * OkHttp client. Each response is kept under its exact address in a concurrent in-memory map and
 * in a matching file. loadCachedJson and searchByCategory read memory, then the file, then the
 * network. fetchAndCache and the search methods always go to the network, and they replace both
 * cache layers only on a successful, non-empty reply. The parse helpers turn the JSON into
 * TmdbShow or TmdbEpisode objects and give null or an empty list instead of throwing.
 */
package com.github.tvbox.osc.api;

import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.network.HttpClientManager;

import okhttp3.Request;
import okhttp3.Response;

/**
 * TMDB v3 客户端。请求走应用自己的 OkHttp（代理、DoH 与 hosts 规则同样生效），配置给出
 * tmdb_token 时以 Bearer 令牌鉴权。每个地址的响应缓存在内存和 files/tmdb 下，读缓存即时返回，
 * fetchAndCache 取最新并更新缓存。
 */
public abstract class TmdbClient {

    public static final String API = "https://api.themoviedb.org/3";
    public static final String IMAGE = "https://image.tmdb.org/t/p/";
    public static final Gson gson = new Gson();
    /** 地址 → 缓存条目 */
    public static final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();

    public static String tvDetailsUrl(int id) {
        // append_to_response=credits asks for credits in the same reply, so details and credits
        // share one request and one cache entry.
        return API + "/tv/" + id + "?language=zh-CN&append_to_response=credits";
    }

    public static String tvUrl(int id) {
        return tvDetailsUrl(id);
    }

    public static String seasonUrl(int id, int season) {
        return API + "/tv/" + id + "/season/" + season + "?language=zh-CN";
    }

    public static String searchUrl(String keyword) {
        // encode trims the keyword and URL-encodes it, and a null keyword gives an empty query.
        return API + "/search/multi?language=zh-CN&query=" + encode(keyword);
    }

    /** 空路径给出 ""，调用方据此改用备用图。 */
    public static String imageUrl(String path, String size) {
        // Example: path "/abc.jpg" with size "w500" gives IMAGE + "w500/abc.jpg".
        return TextUtils.isEmpty(path) ? "" : IMAGE + size + path;
    }

    /** 内存里没有时读文件缓存，文件的修改时间即写入时间。没有缓存时返回 null。 */
    public static CacheEntry readCache(String url) {
        CacheEntry entry = cache.get(url);
        if (entry != null) return entry;
        File file = cacheFile(url);
        // A missing file or a directory at that path counts as no cache.
        if (!file.isFile()) return null;
        String json = com.bumptech.glide.c.L(file);
        // An empty read also counts as no cache, so loadCachedJson falls through to the network.
        if (TextUtils.isEmpty(json)) return null;
        // The time comes from the file, so an entry's age survives a restart.
        entry = new CacheEntry(json, file.lastModified());
        // Filling the map means later reads of this address skip the disk.
        cache.put(url, entry);
        return entry;
    }

    /** 有缓存用缓存，否则请求网络。 */
    public static String loadCachedJson(String url) throws IOException {
        CacheEntry entry = readCache(url);
        // No age check is made here: any cached entry, however old, is returned.
        return entry != null ? entry.json : fetchAndCache(url);
    }

    /** 请求网络并写入缓存；非 2xx 或空响应抛出 IOException，原缓存保持不变。 */
    public static String fetchAndCache(String url) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).header("Accept", "application/json");
        String token = com.bumptech.glide.d_2.D("tmdb_token", "");
        // With no token, the request goes out without an Authorization header.
        if (!TextUtils.isEmpty(token)) builder.header("Authorization", "Bearer " + token);
        // try-with-resources closes the response even when the IOException below is thrown.
        try (Response response = HttpClientManager.getClient().newCall(builder.build()).execute()) {
            // The body is read before the status check, so a 2xx reply with an empty body also
            // fails.
            String json = response.body() == null ? "" : response.body().string();
            // Throwing before any write leaves the old file and map entry as they were.
            if (!response.isSuccessful() || json.isEmpty()) throw new IOException("TMDB " + response.code() + " " + url);
            File file = cacheFile(url);
            com.bumptech.glide.c.b0(file, json.getBytes(StandardCharsets.UTF_8));
            // The entry takes the file's modification time, so the memory and disk copies report
            // the same age.
            cache.put(url, new CacheEntry(json, file.lastModified()));
            return json;
        }
    }

    /** 解析失败或空 JSON 返回 null。 */
    public static TmdbShow parseShow(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            // Any Gson failure becomes null, which callers must check.
            return gson.fromJson(json, TmdbShow.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** season 详情的 episodes 数组；解析不了时返回空列表。 */
    public static List<TmdbEpisode> parseEpisodes(String json) {
        ArrayList<TmdbEpisode> episodes = new ArrayList<>();
        JsonArray array = arrayOf(json, "episodes");
        if (array != null) for (JsonElement e : array) episodes.add(gson.fromJson(e, TmdbEpisode.class));
        return episodes;
    }

    /** 搜索结果的 results 数组，影视与人物都保留；解析不了时返回空列表。 */
    public static List<TmdbShow> parseSearchResults(String json) {
        ArrayList<TmdbShow> shows = new ArrayList<>();
        JsonArray array = arrayOf(json, "results");
        if (array != null) for (JsonElement e : array) shows.add(gson.fromJson(e, TmdbShow.class));
        return shows;
    }

    /** 综合搜索（影视与人物），取最新结果。 */
    public static List<TmdbShow> search(String keyword) throws IOException {
        return parseSearchResults(fetchAndCache(searchUrl(keyword)));
    }

    /** 综合搜索；无结果时用去掉季号、标签后的关键词再搜一次。 */
    public static List<TmdbShow> searchShows(String keyword) throws IOException {
        List<TmdbShow> shows = search(keyword);
        String normalized = normalizeKeyword(keyword);
        // The retry runs only when the first search found nothing, the cleaned keyword is
        // non-empty, and it differs from the trimmed original, so the same query is never sent
        // twice. Example: "【热播】某剧 第二季" retries with "某剧".
        if (shows.isEmpty() && !TextUtils.isEmpty(normalized) && !normalized.equals(keyword.trim())) {
            shows = search(normalized);
        }
        return shows;
    }

    /** 搜索用关键词：去掉【标签】、完结后缀、季集标记和末尾编号，"【热播】某剧 第二季" 得到 "某剧"。 */
    public static String normalizeKeyword(String keyword) {
        return app.util.EpisodeMatcher2.cleanTitle(keyword);
    }

    /** 按类别（tv 或 movie）搜索，结果补上 media_type。 */
    public static List<TmdbShow> searchByCategory(String category, String keyword) throws IOException {
        String url = API + "/search/" + category + "?language=zh-CN&query=" + encode(keyword);
        // Unlike search, this path prefers the cache, so a repeated category search makes no
        // request.
        JsonArray array = arrayOf(loadCachedJson(url), "results");
        ArrayList<TmdbShow> shows = new ArrayList<>();
        if (array == null) return shows;
        for (JsonElement e : array) {
            // Non-object elements are skipped because addProperty needs an object.
            if (!e.isJsonObject()) continue;
            JsonObject item = e.getAsJsonObject();
            // The category is written into the JSON before mapping, so each TmdbShow carries the
            // searched category in media_type.
            item.addProperty("media_type", category);
            shows.add(gson.fromJson(item, TmdbShow.class));
        }
        return shows;
    }

    private static JsonArray arrayOf(String json, String name) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            // A top level that is not an object throws here and is caught below as null.
            JsonElement array = JsonParser.parseString(json).getAsJsonObject().get(name);
            return array != null && array.isJsonArray() ? array.getAsJsonArray() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static File cacheFile(String url) {
        // The file name is derived only from the address, so the same address always maps to the
        // same file.
        return new File(new File(App.instance.getFilesDir(), "tmdb"), com.github.ralmelia.utils.d_2.md5(url) + ".json");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text.trim(), "UTF-8");
        } catch (Exception e) {
            // On an encoding failure the query is sent empty.
            return "";
        }
    }
}
