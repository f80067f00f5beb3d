/*
 * Models a TMDB detail or search result that may be a movie, a series or, in mixed results, a
 * person. Gson alternate names fold movie keys (title, original_title, release_date) into the
 * series-style fields, so getName and getFirstAirDate work for both kinds. Person results carry
 * known_for entries, each parsed as another TmdbShow, and a profile path. Cast comes from the
 * nested credits object, read whole through getCastList or as a capped list of names through
 * getTopCast. String getters return empty strings for null, while getSeasons, getOriginCountry and
 * getNextEpisodeToAir may return null.
 */
package com.github.tvbox.osc.bean.tmdb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * TMDB 电影/剧集详情数据模型。
 */
public class TmdbShow {

    /**
     * Wraps the cast array inside the credits object so Gson can reach the nested list.
     */
    public static class Credits {
        @SerializedName("cast")
        private List<Cast> cast;
    }

    /**
     * One cast member; the setters let code fill an entry by hand instead of through Gson.
     */
    public static class Cast {
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("character")
        private String character;

        @SerializedName("profile_path")
        private String profilePath;

        public int getId() {
            return id;
        }

        public String getName() {
            return name != null ? name : "";
        }

        public String getCharacter() {
            return character != null ? character : "";
        }

        public String getProfilePath() {
            return profilePath != null ? profilePath : "";
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }
    }

    @SerializedName("id")
    private int id;

    /**
     * When JSON carries both name and title, Gson keeps whichever it reads last.
     */
    @SerializedName(alternate = "title", value = "name")
    private String name;

    @SerializedName(alternate = "original_title", value = "original_name")
    private String originalName;

    @SerializedName(alternate = "release_date", value = "first_air_date")
    private String firstAirDate;

    @SerializedName("overview")
    private String overview;

    @SerializedName("poster_path")
    private String posterPath;

    @SerializedName("backdrop_path")
    private String backdropPath;

    @SerializedName("vote_average")
    private double voteAverage;

    @SerializedName("vote_count")
    private int voteCount;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("known_for")
    private java.util.List<TmdbShow> knownFor;

    @SerializedName("popularity")
    private double popularity;

    @SerializedName("number_of_seasons")
    private int numberOfSeasons;

    @SerializedName("number_of_episodes")
    private int numberOfEpisodes;

    @SerializedName("seasons")
    private List<TmdbSeason> seasons;

    @SerializedName("origin_country")
    private List<String> originCountry;

    @SerializedName("credits")
    private Credits credits;

    @SerializedName("runtime")
    private int runtime;

    @SerializedName("next_episode_to_air")
    private TmdbEpisode nextEpisodeToAir;

    @SerializedName("profile_path")
    private String profilePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getOriginalName() {
        return originalName != null ? originalName : "";
    }

    public String getFirstAirDate() {
        return firstAirDate != null ? firstAirDate : "";
    }

    public String getOverview() {
        return overview != null ? overview : "";
    }

    public String getPosterPath() {
        return posterPath != null ? posterPath : "";
    }

    public String getBackdropPath() {
        return backdropPath != null ? backdropPath : "";
    }

    public double getVoteAverage() {
        return voteAverage;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getMediaType() {
        return mediaType != null ? mediaType : "";
    }

    public List<TmdbShow> getKnownFor() {
        // An absent list yields a new empty list, not null.
        return knownFor != null ? knownFor : new java.util.ArrayList<>();
    }

    public boolean isPerson() {
        return "person".equals(mediaType);
    }

    public String getProfilePath() {
        return profilePath != null ? profilePath : "";
    }

    public double getPopularity() {
        return popularity;
    }

    public int getNumberOfSeasons() {
        return numberOfSeasons;
    }

    public int getNumberOfEpisodes() {
        return numberOfEpisodes;
    }

    public int getRuntime() {
        return runtime;
    }

    public List<TmdbSeason> getSeasons() {
        return seasons;
    }

    public List<String> getOriginCountry() {
        return originCountry;
    }

    public List<Cast> getCastList() {
        // Returns the parsed list itself when present, so changes by callers show up here;
        // otherwise a fresh empty list.
        return credits != null && credits.cast != null
                ? credits.cast : new java.util.ArrayList<>();
    }

    public List<String> getTopCast(int limit) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        // A limit of 0 or below, or no credits, yields an empty list.
        if (credits == null || credits.cast == null || limit <= 0) return names;
        for (Cast cast : credits.cast) {
            // Stops once limit names are collected; null entries and empty names are skipped
            // without counting, so limit 3 over A, empty, B, C, D gives A, B, C.
            if (names.size() >= limit) break;
            if (cast != null && cast.getName() != null && !cast.getName().isEmpty()) {
                names.add(cast.getName());
            }
        }
        return names;
    }

    public TmdbEpisode getNextEpisodeToAir() {
        // Null when the JSON has no next_episode_to_air object.
        return nextEpisodeToAir;
    }
}
