// Stand-in for a spider jar's class (api "csp_Cms"): spider jars are outside code and a dex
// can't be loaded under Robolectric, so this spider sits on the class path, where the jar
// loader's class lookup finds it. It implements the Spider API over a CMS JSON API whose address
// is the site's ext (the stand-in server's /api/json), and the local proxy over the link given.
package com.github.catvod.spider;

import android.content.Context;

import com.github.ralmelia.crawler.Spider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Cms extends Spider {
    private final OkHttpClient client = new OkHttpClient();
    private String api = "";

    @Override
    public void init(Context context, String extend) {
        api = extend == null ? "" : extend.trim();
    }

    private String get(String... params) {
        HttpUrl.Builder url = HttpUrl.get(api).newBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) url.addQueryParameter(params[i], params[i + 1]);
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            return response.body().string();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String homeContent(boolean filter) {
        JsonObject home = JsonParser.parseString(get()).getAsJsonObject();
        JsonObject result = new JsonObject();
        result.add("class", home.get("class"));
        if (filter && home.has("filters")) result.add("filters", home.get("filters"));
        return result.toString();
    }

    @Override
    public String homeVideoContent() {
        return get("ac", "videolist", "pg", "1");
    }

    @Override
    public String categoryContent(String tid, String pg, boolean filter, HashMap<String, String> extend) {
        String f = filter && extend != null && !extend.isEmpty() ? new Gson().toJson(extend) : "";
        return get("ac", "videolist", "t", tid, "pg", pg, "f", f);
    }

    @Override
    public String detailContent(List<String> ids) {
        return get("ac", "videolist", "ids", String.join(",", ids));
    }

    @Override
    public String searchContent(String key, boolean quick) {
        return searchContent(key, quick, "1");
    }

    @Override
    public String searchContent(String key, boolean quick, String pg) {
        return get("ac", "videolist", "wd", key, "pg", pg);
    }

    /** A play page (a flag of vipFlags) still needs a parse; a media address plays as it is. */
    @Override
    public String playerContent(String flag, String id, List<String> vipFlags) {
        JsonObject result = new JsonObject();
        result.addProperty("parse", vipFlags != null && vipFlags.contains(flag) ? 1 : 0);
        result.addProperty("url", id);
        return result.toString();
    }

    /** The local proxy (/proxy): the media bytes of the link given as "url", from its server. */
    @Override
    public Object[] proxyLocal(Map<String, String> params) {
        String url = params.get("url");
        if (url == null) return null;
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            return new Object[]{response.code(), response.header("Content-Type", "application/octet-stream"), response.body().byteStream()};
        } catch (Exception e) {
            return null;
        }
    }
}
