package com.github.tvbox.osc.bean;

import com.github.tvbox.osc.App;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of live channels; the favourites group is made by create and holds the kept channels.
 */
public class Group {

    @SerializedName("name")
    private String name;
    @SerializedName("channel")
    private List<Channel> channel;
    @SerializedName("keep")
    private boolean keep;
    @SerializedName("pass")
    private String pass;

    /**
     * The favourites group, named by the given string resource.
     */
    public static Group create(int resId) {
        Group group = new Group();
        group.name = App.instance.getString(resId);
        group.keep = true;
        return group;
    }

    /**
     * The group of that name in the live, added at the end when missing. A name "name_pass" makes
     * a hidden group opened by the password after the underscore.
     */
    public static Group find(Live live, String name) {
        Group group = new Group();
        int split = name.lastIndexOf('_');
        group.name = split > 0 ? name.substring(0, split) : name;
        group.pass = split > 0 ? name.substring(split + 1) : null;
        for (Group item : live.getGroups()) if (item.getName().equals(group.name)) return item;
        live.getGroups().add(group);
        return group;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<Channel> getChannel() {
        return channel == null ? channel = new ArrayList<>() : channel;
    }

    public boolean isKeep() {
        return keep;
    }

    public String getPass() {
        return pass == null ? "" : pass;
    }

    /**
     * A group with a password is hidden until the live's password is given.
     */
    public boolean isHidden() {
        return !getPass().isEmpty();
    }

    public boolean isEmpty() {
        return getChannel().isEmpty();
    }

    public void add(Channel item) {
        if (!getChannel().contains(item)) getChannel().add(item);
    }
}
