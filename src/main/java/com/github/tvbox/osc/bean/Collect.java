package com.github.tvbox.osc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of aggregated search results: a site (key "all" for the combined tab) with its vods and
 * how many of them match the keyword exactly.
 */
public class Collect {
    private final Site site;
    private final List<Vod> list;
    private int exactMatchCount;

    public Collect(Site site, List<Vod> list, int exactMatchCount) {
        this.site = site;
        this.list = list;
        this.exactMatchCount = exactMatchCount;
    }

    /** A tab of the site the first vod came from. */
    public static Collect create(List<Vod> list, int exactMatchCount) {
        Site site = list.isEmpty() ? new Site() : list.get(0).getSite();
        return new Collect(site, new ArrayList<>(list), exactMatchCount);
    }

    /** The combined tab over all sites. */
    public static Collect all(String name) {
        return new Collect(Site.get("all", name), new ArrayList<>(), 0);
    }

    public Site getSite() {
        return site;
    }

    public List<Vod> getList() {
        return list;
    }

    public int getExactMatchCount() {
        return exactMatchCount;
    }

    public void setExactMatchCount(int exactMatchCount) {
        this.exactMatchCount = exactMatchCount;
    }
}
