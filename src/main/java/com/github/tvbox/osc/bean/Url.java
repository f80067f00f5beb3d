/*
 * Holds a list of name-value entries plus the index of the chosen one, read from JSON through the
 * app's Gson instance. objectFrom parses the JSON and then calls sortAndFilterQualities, which
 * removes unnamed and excluded-label entries, orders the rest with QualityComparator and keeps
 * position in range. getValues creates the list on first use, so add, v and n work on an empty
 * instance, and v and n return an empty string for an index past the end.
 */
package com.github.tvbox.osc.bean;

import sorting.QualityComparator;

import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.util.VideoQuality;

public class Url {   
    public static Url objectFrom(JsonElement str) {
        try {
            // Any exception, whether from the Gson parse or from the filter and sort, yields an
            // empty Url rather than null.
            return App.instance.gson.fromJson(str, Url.class).sortAndFilterQualities();
        } catch (Exception e) {
            return create();
        }
    }

    @SerializedName(value = "position")
    private int position;
    @SerializedName(value = "values")
    private List<Value> values;

    public Url add(String value) {
        getValues().add(new Value("", value));
        return this;
    }

    // Drops unnamed entries and those carrying an excluded label, then sorts the rest.
    public Url sortAndFilterQualities() {
        if (values == null || values.isEmpty()) return this;
        List<Value> norm = this.values;
        HashMap ranks = VideoQuality.qualityRanks;
        if (norm != null && !norm.isEmpty()) {
            ArrayList<Value> filtered = new ArrayList<>();
            for (Value val : norm) {
                String n = val.getN();
                // Blank or null names are dropped, so entries added through add(String) with an
                // empty name survive only through the fallback below.
                if (n != null && !n.trim().isEmpty()) {
                    boolean isNumeric = false;
                    // An entry is excluded when its name contains any of
                    // VideoQuality.originalLabels as a substring.
                    for (String label : VideoQuality.originalLabels) {
                        if (n.contains(label)) {
                            isNumeric = true;
                            break;
                        }
                    }
                    if (!isNumeric) filtered.add(val);
                }
            }
            // When every entry is dropped, the original list is kept as it was, unsorted and still
            // holding its unnamed entries.
            if (!filtered.isEmpty()) {
                Collections.sort(filtered, new QualityComparator(7));
                norm = filtered;
            }
        }
        if (norm != null && !norm.isEmpty()) {
            this.values = norm;
            // Position is reset rather than clamped: with position 3 and two entries left, it
            // becomes 0.
            if (this.position >= norm.size()) this.position = 0;
        }
        return this;
    }

    public String v() {
        return v(getPosition());
    }

    public Url add(String name, String value) {
        getValues().add(new Value(name, value));
        return this;
    }

    public String v(int position) {
        if (position >= getValues().size())
            return "";
        return getValues().get(position).getV();
    }

    public static Url create() {
        return new Url();
    }

    public int getPosition() {
        return position;
    }

    public List<Value> getValues() {
        if (values == null)
            values = new ArrayList<>();
        return values;
    }

    public boolean isEmpty() {
        // Also empty when the current entry's value is null or empty, or when position is past the
        // end, since v() then returns an empty string.
        return getValues().isEmpty() || TextUtils.isEmpty(v());
    }

    public boolean isMulti() {
        return getValues().size() > 1;
    }

    public String n(int position) {
        if (position >= getValues().size())
            return "";
        return getValues().get(position).getN();
    }

    public Url replace(String value) {
        getValues().get(getPosition()).setV(value);
        return this;
    }

    public Url set(int position) {
        // Clamps to the last index: with three entries, set(5) gives 2, and an empty list gives
        // -1.
        this.position = Math.min(position, getValues().size() - 1);
        return this;
    }

    /**
     * The url at the current position, as v().
     */
    public String currentUrl() {
        return v();
    }
}
