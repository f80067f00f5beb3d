/*
 * Holds one DNS-over-HTTPS choice parsed from JSON by Gson. fromJson never returns null: it falls
 * back to an empty Doh on null or malformed input. The url alone decides equality and hashing, so
 * entries with the same address but different names count as one, and null fields read as empty
 * text.
 */
package com.github.ralmelia.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A DNS-over-HTTPS server of the config ("doh") or the saved choice: its name, url and the ips
 * that reach it.
 */
public class Doh {

    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public static Doh fromJson(String str) {
        try {
            Doh doh = new Gson().fromJson(str, Doh.class);
            return doh == null ? new Doh() : doh;
        } catch (Exception e) {
            return new Doh();
        }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Doh)) return false;
        return getUrl().equals(((Doh) obj).getUrl());
    }

    @Override
    public int hashCode() {
        return getUrl().hashCode();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
