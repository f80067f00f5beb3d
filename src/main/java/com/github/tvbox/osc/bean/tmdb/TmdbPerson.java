/*
 * Models a person's TMDB details, including combined credits whose JSON keys differ between movies
 * and TV shows. Credit uses Gson alternate names to fold title or name, original_title or
 * original_name, and release_date or first_air_date into one field each, so a single list can hold
 * both kinds. getCastCredits filters the raw cast list, removes duplicates and sorts it for
 * display. String getters return empty strings instead of null.
 */
package com.github.tvbox.osc.bean.tmdb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * TMDB 人物详情数据模型。
 */
public class TmdbPerson {

    public static class Credit {
        @SerializedName("id")
        private int id;

        @SerializedName(alternate = "name", value = "title")
        private String title;

        @SerializedName(alternate = "original_name", value = "original_title")
        private String originalName;

        @SerializedName("media_type")
        private String mediaType;

        @SerializedName("character")
        private String character;

        @SerializedName(alternate = "first_air_date", value = "release_date")
        private String date;

        @SerializedName("popularity")
        private double popularity;

        @SerializedName("poster_path")
        private String posterPath;

        @SerializedName("vote_average")
        private double voteAverage;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title != null ? title : "";
        }

        public String getOriginalName() {
            return originalName != null ? originalName : "";
        }

        /**
         * Falls back to the original name when the localized title is empty, so a credit that has
         * only original_name still gets a label.
         */
        public String getDisplayName() {
            return getTitle().isEmpty() ? getOriginalName() : getTitle();
        }

        public String getMediaType() {
            return mediaType != null ? mediaType : "";
        }

        public String getCharacter() {
            return character != null ? character : "";
        }

        public String getDate() {
            return date != null ? date : "";
        }

        public double getPopularity() {
            return popularity;
        }

        public String getPosterPath() {
            return posterPath != null ? posterPath : "";
        }

        public double getVoteAverage() {
            return voteAverage;
        }

        /**
         * Checks the raw field, so a null media type is not a movie, and anything except the exact
         * string movie, tv included, gives false.
         */
        public boolean isMovie() {
            return "movie".equals(mediaType);
        }
    }

    public static class CombinedCredits {
        @SerializedName("cast")
        private List<Credit> cast;

        @SerializedName("crew")
        private List<Credit> crew;
    }

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("profile_path")
    private String profilePath;

    @SerializedName("biography")
    private String biography;

    @SerializedName("place_of_birth")
    private String placeOfBirth;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("known_for_department")
    private String knownForDepartment;

    @SerializedName("also_known_as")
    private List<String> alsoKnownAs;

    @SerializedName("combined_credits")
    private CombinedCredits combinedCredits;

    public int getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getProfilePath() {
        return profilePath != null ? profilePath : "";
    }

    public String getBiography() {
        return biography != null ? biography : "";
    }

    public String getPlaceOfBirth() {
        return placeOfBirth != null ? placeOfBirth : "";
    }

    public String getBirthday() {
        return birthday != null ? birthday : "";
    }

    public String getKnownForDepartment() {
        return knownForDepartment != null ? knownForDepartment : "";
    }

    public List<String> getAlsoKnownAs() {
        // An absent alias list yields a fresh empty list on each call, never null.
        return alsoKnownAs != null ? alsoKnownAs : new ArrayList<>();
    }

    public List<Credit> getCastCredits() {
        // A new list is built on every call, so the parsed cast list itself is never reordered.
        ArrayList<Credit> result = new ArrayList<>();
        if (combinedCredits == null || combinedCredits.cast == null) return result;
        HashSet<Integer> seen = new HashSet<>();
        for (Credit credit : combinedCredits.cast) {
            // Skips null entries and ids of 0 or below, which is what an entry without an id
            // parses to.
            if (credit == null || credit.getId() <= 0) continue;
            String mediaType = credit.getMediaType();
            // Keeps only tv and movie entries; a missing media type reads as empty and is dropped.
            if (!"tv".equals(mediaType) && !"movie".equals(mediaType)) continue;
            if (credit.getTitle().isEmpty() && credit.getOriginalName().isEmpty()) continue;
            // HashSet.add returns false for an id already kept, so only the first entry per id
            // survives, before sorting; two entries for id 42 with different characters keep just
            // the first.
            if (!seen.add(credit.getId())) continue;
            result.add(credit);
        }
        // Sorts by popularity, highest first, then by date string, newest first; for yyyy-MM-dd
        // strings 2021-05-01 sorts before 2019-12-31, and an empty date sorts after any dated
        // entry of equal popularity.
        Collections.sort(result, new Comparator<Credit>() {
            @Override
            public int compare(Credit left, Credit right) {
                int popularity = Double.compare(right.getPopularity(), left.getPopularity());
                if (popularity != 0) return popularity;
                return right.getDate().compareTo(left.getDate());
            }
        });
        return result;
    }
}
