package com.github.tvbox.osc.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 广告拦截：配置 "ads" 里的域名（连同其子域名）与正则。嗅探时命中的地址不当作视频。
 */
public class AdBlocker {

    /** There is something to block. */
    public static volatile boolean enabled;
    /** Lower-case hosts. */
    public static final LinkedHashSet<String> hosts = new LinkedHashSet<>();
    public static final LinkedHashSet<Pattern> patterns = new LinkedHashSet<>();

    /** Takes the "ads" of a loaded config: plain domains as hosts, the rest as patterns. */
    public static synchronized void load(List ads) {
        hosts.clear();
        patterns.clear();
        if (ads != null) {
            for (Object item : ads) {
                String ad = String.valueOf(item).trim();
                if (ad.isEmpty()) continue;
                if (ad.matches("[A-Za-z0-9.-]+")) {
                    hosts.add(ad.toLowerCase());
                } else {
                    try {
                        patterns.add(Pattern.compile(ad));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        enabled = !hosts.isEmpty() || !patterns.isEmpty();
    }
}
