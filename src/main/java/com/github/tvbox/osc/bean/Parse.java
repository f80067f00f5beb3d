package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.App;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A parser of the config ("parses"): type 0 sniffs a web page, 1 answers JSON, 2 and 3 are
 * parser groups, 4 is the aggregate "god" parse that tries them all.
 */
public class Parse {

    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private Integer type;
    @SerializedName("url")
    private String url;
    @SerializedName("ext")
    private Ext ext;
    private transient boolean activated;

    public static Parse objectFrom(JsonElement element) {
        try {
            Parse parse = App.instance.gson.fromJson(element, Parse.class);
            return parse == null ? new Parse() : parse;
        } catch (Exception e) {
            return new Parse();
        }
    }

    public static Parse god() {
        Parse parse = new Parse();
        parse.name = "SuperParse";
        parse.type = 4;
        return parse;
    }

    // Set by the older player when it makes a parse from a play URL ("json:" / raw URL).
    public void setType(Integer type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public Integer getType() {
        return type == null ? 0 : type;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public Ext getExt() {
        return ext == null ? ext = new Ext() : ext;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setActivated(Parse item) {
        this.activated = item.equals(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Parse)) return false;
        return getName().equals(((Parse) obj).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    /**
     * The parser's extras: the flags it serves and its request header.
     */
    public static class Ext {

        @SerializedName("flag")
        private List<String> flag;
        @SerializedName("header")
        private JsonElement header;

        public List<String> getFlag() {
            return flag == null ? flag = new ArrayList<>() : flag;
        }

        public JsonElement getHeader() {
            return header;
        }
    }
}
