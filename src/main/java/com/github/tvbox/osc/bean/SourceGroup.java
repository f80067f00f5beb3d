package com.github.tvbox.osc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The results one site returned for a title, as SettingsController groups them by site key.
 */
public class SourceGroup {
    private final String siteKey;
    private final List<Vod> items = new ArrayList<>();
    private boolean exactMatch;

    public SourceGroup(String siteKey) {
        this.siteKey = siteKey;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public List<Vod> getItems() {
        return items;
    }

    public void add(Vod vod, boolean exact) {
        items.add(vod);
        exactMatch |= exact;
    }

    /** Whether any item matched the episode asked for (TMDB episode hit). */
    public boolean hasEpisodeHit() {
        for (Vod vod : items) {
            if (vod.isTmdbEpisodeHit()) return true;
        }
        return false;
    }

    /** Whether any item was added as an exact title match. */
    public boolean hasExactMatch() {
        return exactMatch;
    }
}
