/*
 * Searches Douban through TitleCleaner.fetchDoubanApi and turns the JSON items into SearchResult
 * records for movies and TV only. searchWeixin never throws. An empty query, a fetch failure or a
 * parse failure each yield an empty or partly filled list. searchCached puts that call in front of
 * a shared map keyed by the trimmed query with a fixed count of 20.
 */
package com.github.tvbox.osc.api;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 豆瓣搜索客户端（{@code /search/weixin}）。
 *
 * <p>解析返回 JSON 的 {@code items[].target}，只保留电影与剧集，输出包含评分 / 副标题 /
 * 封面等信息的 {@link SearchResult} 列表。{@link #searchCached} 带简单缓存，达到 32 条时整体清空。
 */
public abstract class DoubanSearch {

    /**
     * Keys have the form "20|<trimmed query>". The stored list is the same object returned to
     * callers.
     */
    public static final ConcurrentHashMap<String, List<SearchResult>> cache = new ConcurrentHashMap<>();

    public static ArrayList<SearchResult> searchWeixin(int count, String query) {
        ArrayList<SearchResult> results = new ArrayList<SearchResult>();
        if (TextUtils.isEmpty(query)) return results;

        String body;
        try {
            // URLEncoder uses form encoding, so "a b" is sent as "a+b".
            String encoded = URLEncoder.encode(query, "UTF-8");
            String api = "/search/weixin?q=" + encoded + "&start=0&count=" + count;
            body = TitleCleaner.fetchDoubanApi(api);
        } catch (Exception e) {
            return results;
        }

        if (TextUtils.isEmpty(body)) {
            return results;
        }

        try {
            JSONObject data = new JSONObject(body);
            JSONArray items = data.optJSONArray("items");
            if (items == null) return results;

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Both a null item and an item without a target object are skipped.
                JSONObject target = item == null ? null : item.optJSONObject("target");
                if (target == null) continue;

                // The type is read from the item, not the target, and only "movie" or "tv" pass.
                String type = item.optString("target_type");
                if (!"movie".equals(type) && !"tv".equals(type)) continue;

                SearchResult record = new SearchResult();
                record.id = target.optString("id");
                record.title = target.optString("title");
                record.year = target.optString("year");
                record.type = type;
                String cover = target.optString("cover_url");
                // If cover_url is missing, pic.normal is used. With neither present, "" goes to
                // rewriteImageUrl.
                if (TextUtils.isEmpty(cover)) {
                    JSONObject pic = target.optJSONObject("pic");
                    cover = pic == null ? "" : pic.optString("normal");
                }
                record.pic = TitleCleaner.rewriteImageUrl(cover);
                record.subtitle = target.optString("card_subtitle");
                JSONObject rating = target.optJSONObject("rating");
                // A missing rating object or value gives 0.0.
                record.rating = rating == null ? 0d : rating.optDouble("value", 0d);

                // Records without an id or a title are dropped.
                if (!TextUtils.isEmpty(record.id) && !TextUtils.isEmpty(record.title)) {
                    results.add(record);
                }
            }
        } catch (Exception ignored) {
        }

        // A parse error partway through the array still returns the records collected before it.
        return results;
    }

    /**
     * {@link #searchWeixin} 的带缓存版本，使用 {@link #cache}。已有 32 条及以上时先全部清空。
     *
     * <p>只缓存非空结果。
     */
    public static List<SearchResult> searchCached(String query) {
        // Example: "  Alien " and "Alien" both map to "20|Alien", while the untrimmed query is
        // what gets sent. A null query maps to "20|".
        String key = "20|" + (query == null ? "" : query.trim());
        List<SearchResult> cached = cache.get(key);
        if (cached != null) return cached;

        ArrayList<SearchResult> fresh = searchWeixin(20, query);
        // Empty results are not stored, so a failed or empty search is retried on the next call.
        if (!fresh.isEmpty()) {
            // Example: with 32 entries present, a 33rd new query clears them all and leaves only
            // its own entry.
            if (cache.size() >= 32) cache.clear();
            cache.put(key, fresh);
        }
        return fresh;
    }
}
