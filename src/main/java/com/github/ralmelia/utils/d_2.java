/*
 * Maps a spider jar address to its cache file, and tests hosts against rules.
 */
package com.github.ralmelia.utils;

import com.github.tvbox.osc.App;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/** 爬虫 jar 缓存路径与域名规则匹配 */
public final class d_2 {

    /** 爬虫 jar 的本地文件：jar 目录下以地址（去掉 ;md5; 部分）的 md5 命名 */
    public static File f(String url) {
        File dir = new File(App.instance.getCacheDir(), "jar");
        if (!dir.exists()) dir.mkdirs();
        String key = url == null ? "" : url.split(";md5;")[0];
        return new File(dir, md5(key) + ".jar");
    }

    /** host 包含 rule，或整个匹配 rule 这条正则 */
    public static boolean b(String host, String rule) {
        if (host == null || rule == null || rule.isEmpty()) return false;
        if (host.contains(rule)) return true;
        try {
            // find matches the rule anywhere in the host, so the rule need not cover the whole
            // host; an invalid pattern gives false.
            return Pattern.compile(rule).matcher(host).find();
        } catch (Exception e) {
            return false;
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Sign 1 keeps the number positive and %032x pads leading zeros, so the name is always
            // 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
