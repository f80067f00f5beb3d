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

    /**
     * The favourites group, named by the given string resource.
     */
    public static Group create(int resId) {
        Group group = new Group();
        group.name = App.instance.getString(resId);
        group.keep = true;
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

    public boolean isEmpty() {
        return getChannel().isEmpty();
    }

    public void add(Channel item) {
        if (!getChannel().contains(item)) getChannel().add(item);
    }
}
