package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A name and value pair: a quality of a play url (n = 清晰度, v = url) or an option of a filter.
 */
public class Value {

    @SerializedName("n")
    private String n;
    @SerializedName("v")
    private String v;
    private transient boolean activated;

    public Value(String n, String v) {
        this.n = n;
        this.v = v;
    }

    public String getN() {
        return n == null ? "" : n;
    }

    public String getV() {
        return v == null ? "" : v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(Value item) {
        this.activated = item.equals(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Value)) return false;
        Value it = (Value) obj;
        return getN().equals(it.getN()) && getV().equals(it.getV());
    }

    @Override
    public int hashCode() {
        return getN().hashCode() * 31 + getV().hashCode();
    }
}
