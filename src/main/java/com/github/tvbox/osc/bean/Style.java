package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * How a site or a category shows its cards: "rect", "oval" or "list", with the picture ratio.
 */
public class Style {

    @SerializedName("type")
    private String type;
    @SerializedName("ratio")
    private Float ratio;

    public Style(String type, Float ratio) {
        this.type = type;
        this.ratio = ratio;
    }

    public static Style rect() {
        return new Style("rect", 0.75f);
    }

    public String getType() {
        return type == null ? "rect" : type;
    }

    /** width / height of the picture; 0.75 when unset */
    public float getRatio() {
        return ratio == null || ratio <= 0 ? 0.75f : ratio;
    }

    public boolean isList() {
        return "list".equals(getType());
    }
}
