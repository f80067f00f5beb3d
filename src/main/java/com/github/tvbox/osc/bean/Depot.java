/*
 * Reads a JSON array of configs, each a url and a name, into Depot objects through the app's
 * shared Gson instance.
 */
package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.App;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One config of a multi-config JSON ("urls": [{"url": ..., "name": ...}]).
 */
public class Depot {

    @SerializedName("url")
    private String url;
    @SerializedName("name")
    private String name;

    public static List<Depot> arrayFrom(String str) {
        try {
            // Gson returns null for empty text, and any parse error is caught, so callers always
            // get a mutable list and never null.
            List<Depot> items = App.instance.gson.fromJson(str, new TypeToken<List<Depot>>() {}.getType());
            return items == null ? new ArrayList<>() : items;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
