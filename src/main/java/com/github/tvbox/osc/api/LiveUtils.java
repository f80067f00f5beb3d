/*
 * Parses a live playlist into the Live's groups and channels. normalize fetches the text and picks
 * the m3u or txt parser by its content. Both parsers place channels through channel, which merges
 * repeated names within a group into one channel with several urls. Channels without a group land
 * in 未分组.
 */
package com.github.tvbox.osc.api;

import android.net.Uri;

import app.network.HttpClientManager;

import com.github.tvbox.osc.bean.Catchup;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Group;
import com.github.tvbox.osc.bean.Live;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a live source's playlist into groups and channels: the m3u form (#EXTINF lines with
 * tvg-name, tvg-logo, group-title, catchup attributes; x-tvg-url giving the guide) and the txt
 * form ("group,#genre#" lines, then "name,url#url" lines).
 */
public final class LiveUtils {

    /** An attribute of an m3u line: name="value". */
    public static final Pattern pattern = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    /**
     * Fills the groups from the live's url when the config gave none; a source without groups
     * after this has an empty or unreadable playlist.
     */
    public static void normalize(Live live) {
        // Groups already present mean the config listed them, so the url is not fetched and
        // repeated calls do nothing.
        if (!live.getGroups().isEmpty()) return;
        String text = getText(live.getUrl());
        // Either marker anywhere in the text selects m3u; any other text, including empty text,
        // goes to the txt parser.
        if (text.contains("#EXTM3U") || text.contains("#EXTINF")) m3u(live, text);
        else txt(live, text);
    }

    private static String getText(String url) {
        if (url.startsWith("http")) return HttpClientManager.fetchString(url);
        // A file url becomes its path; any other string is tried as a plain path, and a missing
        // file yields empty text.
        if (url.startsWith("file")) url = Uri.parse(url).getPath();
        File file = new File(url == null ? "" : url);
        return file.isFile() ? com.bumptech.glide.c.L(file) : "";
    }

    private static Map<String, String> attrs(String line) {
        Map<String, String> map = new HashMap<>();
        Matcher m = pattern.matcher(line);
        while (m.find()) map.put(m.group(1).toLowerCase(), m.group(2).trim());
        return map;
    }

    private static Catchup catchup(Map<String, String> attrs, Catchup fallback) {
        String source = attrs.get("catchup-source");
        if (source == null || source.isEmpty()) return fallback;
        String type = attrs.get("catchup");
        // Without a catchup type the mode defaults to append; catchup-days is passed as given,
        // possibly null.
        return Catchup.create(type == null || type.isEmpty() ? "append" : type, source, attrs.get("catchup-days"));
    }

    private static void m3u(Live live, String text) {
        Map<String, String> info = null;
        Catchup header = null;
        String name = "";
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTM3U")) {
                Map<String, String> head = attrs(line);
                // x-tvg-url wins over url-tvg. Only its first comma-separated address is kept, and
                // only if the live has no guide yet.
                String epg = head.containsKey("x-tvg-url") ? head.get("x-tvg-url") : head.get("url-tvg");
                if (live.getEpg().isEmpty() && epg != null) live.setEpg(epg.split(",", -1)[0]);
                // The header's catchup becomes the fallback for channels that set none.
                header = catchup(head, null);
            } else if (line.startsWith("#EXTINF")) {
                info = attrs(line);
                int comma = line.lastIndexOf(',');
                name = comma < 0 ? "" : line.substring(comma + 1).trim();
            } else if (!line.isEmpty() && !line.startsWith("#") && info != null) {
                String group = info.get("group-title");
                Channel channel = channel(Group.find(live, group == null || group.isEmpty() ? "未分组" : group), name);
                channel.getUrls().add(line);
                if (info.containsKey("tvg-name")) channel.setTvgName(info.get("tvg-name"));
                if (info.containsKey("tvg-logo")) channel.setLogo(info.get("tvg-logo"));
                Catchup catchup = catchup(info, header);
                if (catchup != null) channel.setCatchup(catchup);
                info = null;
            }
        }
    }

    private static void txt(Live live, String text) {
        Group group = null;
        for (String raw : text.split("\n")) {
            String[] parts = raw.trim().split(",", 2);
            if (parts.length < 2 || parts[0].isEmpty()) continue;
            if (parts[1].contains("#genre#")) {
                group = Group.find(live, parts[0].trim());
                continue;
            }
            // Channels listed before any #genre# line go into 未分组.
            if (group == null) group = Group.find(live, "未分组");
            Channel channel = channel(group, parts[0].trim());
            for (String url : parts[1].split("#")) if (!url.trim().isEmpty()) channel.getUrls().add(url.trim());
        }
    }

    /** The group's channel of that name; a name listed again adds a source to it. */
    private static Channel channel(Group group, String name) {
        Channel channel = Channel.create(name);
        int index = group.getChannel().indexOf(channel);
        if (index >= 0) return group.getChannel().get(index);
        group.add(channel);
        return channel;
    }
}
