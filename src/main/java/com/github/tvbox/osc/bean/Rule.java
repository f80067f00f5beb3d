/*
 * Reads the config's rules array into Rule objects and compares rules by name alone.
 */
package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.App;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule of the config ("rules"): a name and the hosts it applies to.
 */
public class Rule {

    @SerializedName("name")
    private String name;
    @SerializedName("hosts")
    private List<String> hosts;

    public static List<Rule> arrayFrom(JsonArray array) {
        // A null or unparsable array, or one that Gson maps to null, gives a new empty list, so
        // callers never get null.
        if (array == null) return new ArrayList<>();
        try {
            // The TypeToken keeps the element type, so Gson builds Rule objects rather than maps.
            List<Rule> items = App.instance.gson.fromJson(array, new TypeToken<List<Rule>>() {}.getType());
            return items == null ? new ArrayList<>() : items;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static Rule create(String name) {
        Rule rule = new Rule();
        rule.name = name;
        return rule;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<String> getHosts() {
        return hosts == null ? hosts = new ArrayList<>() : hosts;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Rule)) return false;
        // Hosts are ignored, and a null name compares as "", so two unnamed rules are equal.
        return getName().equals(((Rule) obj).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
