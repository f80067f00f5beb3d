package util;

import java.util.HashMap;

/** 配置 "download" 给出的下载域名替换表：原域名 → 替换域名 */
public final class DownloadHostMap {
    public static final HashMap<String, String> HOST_CACHE = new HashMap<>();
}
