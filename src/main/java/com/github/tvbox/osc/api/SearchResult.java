package com.github.tvbox.osc.api;

/**
 * One title found by a Douban or TMDB search: ids and texts as the site gives them (empty when
 * absent) and the rating (0 when absent).
 */
public final class SearchResult {
    public String id = "";
    public String title = "";
    public String year = "";
    /** Douban's "movie" or "tv". */
    public String type = "";
    public String subtype = "";
    public String subtitle = "";
    /** A person's roles in the work, joined with "/". */
    public String roles = "";
    public String pic = "";
    public String genre = "";
    /** TMDB's "movie" or "tv". */
    public String mediaType = "";
    public String posterUrl = "";
    public double rating;
}
