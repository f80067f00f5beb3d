/*
 * Fetches a config address and turns it into JSON text. decrypt reads the raw content, and getJson
 * returns it as is when it already looks like JSON; otherwise getJson decodes the Base64 after the
 * first marker.
 */
package com.github.tvbox.osc.api;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.network.HttpClientManager;
import okhttp3.Response;

/**
 * 读取配置地址的内容。配置可以是明文 JSON，也可以藏在图片等内容里：8 位字母数字加 "**" 的标记之后是
 * Base64 编码的 JSON。
 */
public final class ConfigDecoder {
    public static final Pattern PATTERN = Pattern.compile("[A-Za-z0-9]{8}\\*\\*");

    /** 配置文本：明文原样返回，带标记的解出 Base64 部分；地址读不到时抛出 IOException */
    public static String getJson(String url) throws IOException {
        String data = decrypt(url);
        String trimmed = data.trim();
        // The test uses the trimmed text but returns the untrimmed original.
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) return data;
        String b64 = findBase64(data);
        // No marker means the content is returned undecoded, e.g. plain text that isn't JSON.
        return b64.isEmpty() ? data : new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** 地址（http、https 或 file）的内容 */
    public static String decrypt(String url) throws IOException {
        if (url == null || url.isEmpty()) throw new IOException("empty config url");
        if (url.startsWith("file://")) {
            return new String(Files.readAllBytes(new File(url.substring(7)).toPath()), StandardCharsets.UTF_8);
        }
        // The http prefix also admits https; any other scheme fails here.
        if (!url.startsWith("http")) throw new IOException("unsupported config url: " + url);
        try (Response response = HttpClientManager.getCall(url).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + ": " + url);
            return response.body().string();
        }
    }

    /** 标记之后的 Base64 文本，没有标记时为空 */
    public static String findBase64(String data) {
        Matcher matcher = PATTERN.matcher(data);
        // Only the first marker counts; everything after it, trimmed, is the Base64 text.
        return matcher.find() ? data.substring(matcher.end()).trim() : "";
    }
}
