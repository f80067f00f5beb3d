/*
 * Keeps the config's sniffing rules in two host-keyed maps. load rebuilds both from a "rules"
 * array, and isVideo and isFiltered look up the page host's list, falling back to the "*" entry
 * only when the host has no list of its own. A rule matches when it is a plain substring of the
 * address or a regex found anywhere in it.
 */
package com.github.tvbox.osc.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 嗅探规则：配置 "rules" 里按站点域名（"host"/"hosts"，"*" 为全部）给出的视频地址正则（"rule"/"regex"）
 * 与要排除的地址正则（"filter"）。嗅探时页面域名有自己的规则就用它的，否则用 "*" 的。
 */
public class VideoParseRuler {

    public static final HashMap<String, ArrayList<String>> videoRules = new HashMap<>();
    public static final HashMap<String, ArrayList<String>> filterRules = new HashMap<>();

    /** Takes the rules of a loaded config, replacing the earlier ones. */
    public static synchronized void load(JsonArray rules) {
        // Clearing first means a config without rules leaves no earlier rules behind; a null array
        // returns right after the clear.
        videoRules.clear();
        filterRules.clear();
        if (rules == null) return;
        for (JsonElement element : rules) {
            if (!element.isJsonObject()) continue;
            JsonObject rule = element.getAsJsonObject();
            ArrayList<String> hosts = strings(rule, "hosts");
            hosts.addAll(strings(rule, "host"));
            ArrayList<String> video = strings(rule, "rule");
            video.addAll(strings(rule, "regex"));
            ArrayList<String> filter = strings(rule, "filter");
            for (String host : hosts) {
                // A host named in several rule objects collects all their patterns. A rule object
                // with only a filter adds no video entry, so for video that host still falls back
                // to "*".
                if (!video.isEmpty()) videoRules.computeIfAbsent(host, k -> new ArrayList<>()).addAll(video);
                if (!filter.isEmpty()) filterRules.computeIfAbsent(host, k -> new ArrayList<>()).addAll(filter);
            }
        }
    }

    /**
     * Reads a key as a list whether it holds one primitive or an array; non-primitive items are
     * skipped, and a missing or null key gives an empty list.
     */
    static ArrayList<String> strings(JsonObject object, String key) {
        ArrayList<String> list = new ArrayList<>();
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) return list;
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) if (item.isJsonPrimitive()) list.add(item.getAsString());
        } else if (value.isJsonPrimitive()) {
            list.add(value.getAsString());
        }
        return list;
    }

    /** A video address by the host's (or "*") video rules. */
    public static boolean isVideo(String host, String url) {
        return matches(videoRules.getOrDefault(host, videoRules.get("*")), url);
    }

    /** An address the host's (or "*") filter rules leave out. */
    public static boolean isFiltered(String host, String url) {
        return matches(filterRules.getOrDefault(host, filterRules.get("*")), url);
    }

    static boolean matches(ArrayList<String> rules, String url) {
        if (rules == null || url == null) return false;
        for (String rule : rules) {
            try {
                // The substring test runs first, so a rule that is not a valid regex still matches
                // literally; its compile error is swallowed and the next rule is tried.
                if (url.contains(rule) || Pattern.compile(rule).matcher(url).find()) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
