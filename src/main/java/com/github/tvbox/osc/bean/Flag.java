package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One play source (线路) of a vod with its episodes. From XML it is a dd element: the flag
 * attribute and the episode text "name$url#name$url".
 */
public class Flag {

    @Attribute(name = "flag", required = false)
    @SerializedName("flag")
    private String flag;
    @SerializedName("show")
    private String show;
    @Text(required = false)
    @SerializedName("urls")
    private String urls;
    @SerializedName("episodes")
    private List<Episode> episodes;
    private transient boolean activated;

    public static Flag create(String flag) {
        Flag item = new Flag();
        item.flag = flag;
        item.show = flag;
        return item;
    }

    /**
     * A one-flag list holding one episode, for a link played as it is.
     */
    public static List<Flag> create(String flag, String name, String url) {
        Flag item = create(flag);
        item.getEpisodes().add(Episode.create(name, url));
        return new ArrayList<>(Arrays.asList(item));
    }

    /**
     * The flags with the one named first (when present), the rest in their order.
     */
    public static List<Flag> prioritize(List<Flag> flags, String name) {
        List<Flag> items = new ArrayList<>(flags);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFlag().equals(name)) {
                items.add(0, items.remove(i));
                break;
            }
        }
        return items;
    }

    public String getFlag() {
        return flag == null ? "" : flag;
    }

    public String getShow() {
        return show == null || show.isEmpty() ? getFlag() : show;
    }

    public String getUrls() {
        return urls == null ? "" : urls;
    }

    public List<Episode> getEpisodes() {
        return episodes == null ? episodes = new ArrayList<>() : episodes;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(Flag item) {
        this.activated = item.equals(this);
    }

    /**
     * Fills the episodes from "name$url#name$url"; an entry without a name is named by its index.
     */
    public Flag createEpisode(String data) {
        String[] items = data.contains("#") ? data.split("#") : new String[]{data};
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (item.isEmpty()) continue;
            int split = item.indexOf('$');
            String name = split > 0 ? item.substring(0, split).trim() : String.valueOf(i + 1);
            Episode episode = Episode.create(name, split >= 0 ? item.substring(split + 1).trim() : item);
            episode.setIndex(getEpisodes().size());
            if (!getEpisodes().contains(episode)) getEpisodes().add(episode);
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Flag)) return false;
        return getFlag().equals(((Flag) obj).getFlag());
    }

    @Override
    public int hashCode() {
        return getFlag().hashCode();
    }
}
