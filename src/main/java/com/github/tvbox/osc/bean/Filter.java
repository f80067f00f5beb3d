package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.App;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One filter of a category ("filters" of the site's home JSON): a key, its title and its options.
 */
public class Filter {

    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private List<Value> value;

    /**
     * Reads a JSON array of filters, as stored per category in the preferences; bad or empty text
     * gives an empty list.
     */
    public static List<Filter> arrayFrom(String str) {
        try {
            List<Filter> items = App.instance.gson.fromJson(str, new TypeToken<List<Filter>>() {}.getType());
            return items == null ? new ArrayList<>() : items;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<Value> getValue() {
        return value == null ? value = new ArrayList<>() : value;
    }
}
