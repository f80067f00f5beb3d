/*
 * Holds one season's summary as Gson reads it from TMDB JSON (number, name, air date, episode
 * count, poster, overview) and moves it across Android components as a Parcelable. The Parcel
 * constructor must read fields in the same order writeToParcel writes them, and string getters map
 * null to an empty string. The two setters let code build a season entry by hand with only a name
 * and a number.
 */
package com.github.tvbox.osc.bean.tmdb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * TMDB 季数据模型。
 */
public class TmdbSeason implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("season_number")
    private int seasonNumber;

    @SerializedName("air_date")
    private String airDate;

    @SerializedName("episode_count")
    private int episodeCount;

    @SerializedName("poster_path")
    private String posterPath;

    @SerializedName("overview")
    private String overview;

    public TmdbSeason() {
    }

    /**
     * Order is id, name, season number, air date, episode count, poster path, overview; any
     * mismatch with writeToParcel scrambles fields.
     */
    public TmdbSeason(Parcel in) {
        id = in.readInt();
        name = in.readString();
        seasonNumber = in.readInt();
        airDate = in.readString();
        episodeCount = in.readInt();
        posterPath = in.readString();
        overview = in.readString();
    }

    /**
     * Used when TmdbRef reads its seasons list back from a Parcel.
     */
    public static final Creator<TmdbSeason> CREATOR = new Creator<TmdbSeason>() {
        @Override
        public TmdbSeason createFromParcel(Parcel in) {
            return new TmdbSeason(in);
        }

        @Override
        public TmdbSeason[] newArray(int size) {
            return new TmdbSeason[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getAirDate() {
        return airDate != null ? airDate : "";
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public String getPosterPath() {
        return posterPath != null ? posterPath : "";
    }

    public String getOverview() {
        return overview != null ? overview : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(seasonNumber);
        dest.writeString(airDate);
        dest.writeInt(episodeCount);
        dest.writeString(posterPath);
        dest.writeString(overview);
    }
}
