package com.github.tvbox.osc.bean;

import android.text.TextUtils;

import com.github.tvbox.osc.db.AppDatabase;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A live source of the config ("lives"): its url, guide url and channel groups. Whether it starts
 * at boot and whether its locked groups are open are kept in the Live table by name.
 */
public class Live {

    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("epg")
    private String epg;
    @SerializedName("groups")
    private List<Group> groups;
    @SerializedName("boot")
    private boolean boot;
    @SerializedName("pass")
    private boolean pass;
    @SerializedName("timeout")
    private Integer timeout;

    /** The live source's startup timeout in ms (0: none given). */
    public int getTimeout() {
        return timeout == null ? 0 : timeout;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getEpg() {
        return epg == null ? "" : epg;
    }

    public void setEpg(String epg) {
        this.epg = epg;
    }

    public List<Group> getGroups() {
        return groups == null ? groups = new ArrayList<>() : groups;
    }

    public boolean isBoot() {
        return boot;
    }

    public void setBoot(boolean boot) {
        this.boot = boot;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(name);
    }

    /**
     * Takes the saved boot and pass switches of this live, when it was kept before.
     */
    public Live recent() {
        Live item = AppDatabase.get().getLiveDao().find(getName());
        if (item != null) {
            setBoot(item.isBoot());
            setPass(item.isPass());
        }
        return this;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Live)) return false;
        return getName().equals(((Live) obj).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
