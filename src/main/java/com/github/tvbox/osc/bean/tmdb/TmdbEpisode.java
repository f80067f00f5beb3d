/*
 * Holds one episode's details as Gson reads them from TMDB JSON keys such as episode_number and
 * still_path, and carries them between Android components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: id, name, overview, episode
 * number, season number, air date, still path, runtime, vote average. A change on one side must be
 * matched on the other. String getters turn a null field into an empty string, while numeric
 * fields stay 0 when the JSON key is absent.
 */
package com.github.tvbox.osc.bean.tmdb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * TMDB 分集数据模型。
 */
public class TmdbEpisode implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("overview")
    private String overview;

    @SerializedName("episode_number")
    private int episodeNumber;

    @SerializedName("season_number")
    private int seasonNumber;

    @SerializedName("air_date")
    private String airDate;

    @SerializedName("still_path")
    private String stillPath;

    @SerializedName("runtime")
    private int runtime;

    @SerializedName("vote_average")
    private double voteAverage;

    /**
     * No-argument constructor for Gson; absent numbers stay 0 and absent strings stay null until a
     * getter maps them.
     */
    public TmdbEpisode() {
    }

    /**
     * Values are read by position, so swapping two reads of the same type would silently mix
     * fields rather than fail.
     */
    public TmdbEpisode(Parcel in) {
        id = in.readInt();
        name = in.readString();
        overview = in.readString();
        episodeNumber = in.readInt();
        seasonNumber = in.readInt();
        airDate = in.readString();
        stillPath = in.readString();
        runtime = in.readInt();
        voteAverage = in.readDouble();
    }

    /**
     * Lets a Parcel recreate episodes, including when TmdbRef reads its episode list back with
     * readList.
     */
    public static final Creator<TmdbEpisode> CREATOR = new Creator<TmdbEpisode>() {
        @Override
        public TmdbEpisode createFromParcel(Parcel in) {
            return new TmdbEpisode(in);
        }

        @Override
        public TmdbEpisode[] newArray(int size) {
            return new TmdbEpisode[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getOverview() {
        return overview != null ? overview : "";
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getAirDate() {
        return airDate != null ? airDate : "";
    }

    public String getStillPath() {
        return stillPath != null ? stillPath : "";
    }

    public int getRuntime() {
        return runtime;
    }

    public double getVoteAverage() {
        return voteAverage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(overview);
        dest.writeInt(episodeNumber);
        dest.writeInt(seasonNumber);
        dest.writeString(airDate);
        dest.writeString(stillPath);
        dest.writeInt(runtime);
        dest.writeDouble(voteAverage);
    }
}
