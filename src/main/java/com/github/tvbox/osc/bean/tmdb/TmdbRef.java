/*
 * Holds a reference to a TMDB movie or series together with the season and episode in use, the
 * season list, the current season's episodes and cast names. It travels as a Parcelable and also
 * as JSON through the app-wide Gson via objectFrom and toString. The media key decides the kind: a
 * key starting with movie/ is a movie, anything else is a series, and tmdbId parses the number
 * after the first slash. For series, season, episode, seasonEpisodeCount and the seasons list
 * drive nextCoordinate, and findEpisode treats the episodes list as the current season only.
 */
package com.github.tvbox.osc.bean.tmdb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.github.tvbox.osc.App;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.TitleNormalizer;

/**
 * TMDB 媒体引用。
 */
public class TmdbRef implements Parcelable {

    /**
     * Path-like key such as movie/603; any key without the movie/ prefix, null included, counts as
     * a series.
     */
    private String mediaKey;
    private String doubanId;

    /** 站点 key */
    private String siteKey;

    private String showName;

    private String originalName;
    private String poster;

    /** 当前集所属季号 */
    private int season;

    /** 当前集数 */
    private int episode;

    /** 分集标题 */
    private String episodeName;

    /** 首播日期 */
    private String airDate;

    /** 当前季总集数 */
    private int seasonEpisodeCount;

    /** 前置季累计集数 */
    private int priorEpisodes;

    /** 演职员名单 */
    private List<String> castNames;

    /** 季列表 */
    private List<TmdbSeason> seasons;

    /** 当前季的分集列表 */
    private List<TmdbEpisode> episodes;

    /** TMDB 开播年份 */
    private int year;

    /**
     * Finds the first four-digit run starting with 19 or 20 anywhere in the text, so 2019-10-01
     * yields 2019.
     */
    private static final Pattern YEAR = Pattern.compile("(19|20)\\d{2}");

    public TmdbRef() {
        // Gson
    }

    /**
     * Reads in the exact order writeToParcel writes; doubanId comes before mediaKey here, unlike
     * the field declarations.
     */
    public TmdbRef(Parcel in) {
        doubanId = in.readString();
        mediaKey = in.readString();
        siteKey = in.readString();
        showName = in.readString();
        originalName = in.readString();
        poster = in.readString();
        season = in.readInt();
        episode = in.readInt();
        episodeName = in.readString();
        airDate = in.readString();
        seasonEpisodeCount = in.readInt();
        priorEpisodes = in.readInt();
        year = in.readInt();
        castNames = in.createStringArrayList();
        seasons = new ArrayList<>();
        // Seasons and episodes start as fresh ArrayLists that readList fills, using the given
        // class loader to build TmdbSeason and TmdbEpisode items.
        in.readList(seasons, TmdbSeason.class.getClassLoader());
        episodes = new ArrayList<>();
        in.readList(episodes, TmdbEpisode.class.getClassLoader());
    }

    public static final Creator<TmdbRef> CREATOR = new Creator<TmdbRef>() {
        @Override
        public TmdbRef createFromParcel(Parcel in) {
            return new TmdbRef(in);
        }

        @Override
        public TmdbRef[] newArray(int size) {
            return new TmdbRef[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doubanId);
        dest.writeString(mediaKey);
        dest.writeString(siteKey);
        dest.writeString(showName);
        dest.writeString(originalName);
        dest.writeString(poster);
        dest.writeInt(season);
        dest.writeInt(episode);
        dest.writeString(episodeName);
        dest.writeString(airDate);
        dest.writeInt(seasonEpisodeCount);
        dest.writeInt(priorEpisodes);
        dest.writeInt(year);
        // A null cast list is written as empty, so it comes back as an empty list rather than
        // null.
        dest.writeStringList(castNames != null ? castNames : new ArrayList<String>());
        dest.writeList(seasons);
        dest.writeList(episodes);
    }

    public String getDoubanId() {
        return doubanId;
    }

    public void setDoubanId(String doubanId) {
        this.doubanId = doubanId;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public void setSiteKey(String siteKey) {
        this.siteKey = siteKey;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getAirDate() {
        return airDate;
    }

    public void setAirDate(String airDate) {
        this.airDate = airDate;
    }

    public int getSeasonEpisodeCount() {
        return seasonEpisodeCount;
    }

    public void setSeasonEpisodeCount(int seasonEpisodeCount) {
        this.seasonEpisodeCount = seasonEpisodeCount;
    }

    public int getPriorEpisodes() {
        return priorEpisodes;
    }

    public void setPriorEpisodes(int priorEpisodes) {
        this.priorEpisodes = priorEpisodes;
    }

    public List<String> getCastNames() {
        return castNames;
    }

    public void setCastNames(List<String> castNames) {
        this.castNames = castNames;
    }

    public List<TmdbSeason> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<TmdbSeason> seasons) {
        this.seasons = seasons;
    }

    public List<TmdbEpisode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<TmdbEpisode> episodes) {
        this.episodes = episodes;
    }

    public int getYear() {
        return year;
    }

    /**
     * 计算下一集坐标。返回 {season, episode}，如果无下一集则返回 null。
     */
    public int[] nextCoordinate() {
        if (isMovie()) return null;

        // 同季下一集
        if (episode < seasonEpisodeCount) {
            return new int[]{season, episode + 1};
        }

        // 跳到下一季
        if (seasons == null) return null;
        // At the season's end, moves to episode 1 of season+1 only if that number appears in the
        // seasons list; episode 10 of 10 in season 2 gives {3, 1} with seasons 1 to 3 listed and
        // null with only 1 and 2.
        for (TmdbSeason s : seasons) {
            if (s.getSeasonNumber() == season + 1) {
                return new int[]{season + 1, 1};
            }
        }
        return null;
    }

    /**
     * 查找指定季和集的分集。
     */
    public TmdbEpisode findEpisode(int s, int e) {
        // The episodes list holds only the current season, so any other season returns null
        // without searching; the first entry with a matching episode number wins.
        if (episodes == null || s != season) return null;
        for (TmdbEpisode ep : episodes) {
            if (ep.getEpisodeNumber() == e) return ep;
        }
        return null;
    }

    /**
     * 当前季的季名，未通过标题校验时返回空串。
     */
    public String seasonTheme() {
        // Movies, season 0 or below, or a missing season list give an empty theme; otherwise the
        // first entry with the current season number supplies the trimmed name.
        if (isMovie() || season <= 0 || seasons == null) return "";
        String theme = "";
        for (TmdbSeason item : seasons) {
            if (item.getSeasonNumber() == season) {
                theme = item.getName() != null ? item.getName().trim() : "";
                break;
            }
        }
        return TitleNormalizer.isValidTitle(theme) ? theme : "";
    }

    public boolean matchesSeasonTheme(String text) {
        String theme = seasonTheme();
        // True only when a valid theme exists and the text, after TitleNormalizer.normalizeKey,
        // contains the normalized theme as a substring; null or empty text gives false.
        return !theme.isEmpty()
                && !TextUtils.isEmpty(text)
                && TitleNormalizer.normalizeKey(text).contains(TitleNormalizer.normalizeKey(theme));
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * 从日期字符串解析年份。
     */
    public static int parseYear(String dateStr) {
        // Null or empty input gives 0, as does text with no 19xx or 20xx run.
        if (TextUtils.isEmpty(dateStr)) return 0;
        Matcher matcher = YEAR.matcher(dateStr);
        if (matcher.find()) return Integer.parseInt(matcher.group());
        return 0;
    }

    /**
     * 统计文本中出现的演职员人数。
     */
    public int castOverlap(String danmakuCastLine) {
        // A null or empty cast list or line gives 0; each name found as a substring counts once
        // however often it occurs.
        if (castNames == null || castNames.isEmpty() || TextUtils.isEmpty(danmakuCastLine)) return 0;
        int overlap = 0;
        for (String name : castNames) {
            // Empty names are skipped because contains("") is true for every line and would count
            // as a match.
            if (!TextUtils.isEmpty(name) && danmakuCastLine.contains(name)) overlap++;
        }
        return overlap;
    }

    public boolean isMovie() {
        return mediaKey != null && mediaKey.startsWith("movie/");
    }

    /**
     * 弹幕绑定 key。
     * Movie 返回 "tmdb:" + mediaKey；Series 返回 null。
     */
    public String danmakuBindingKey() {
        // Series return null, so callers must handle null; movie/603 gives tmdb:movie/603.
        if (!isMovie()) return null;
        return "tmdb:" + mediaKey;
    }

    public int tmdbId() {
        try {
            // Takes the text after the first slash, so tv/1399 gives 1399; with no slash indexOf
            // is -1 and the whole key is parsed. A null key or non-numeric text falls to the catch
            // and yields 0.
            return Integer.parseInt(mediaKey.substring(mediaKey.indexOf('/') + 1));
        } catch (Exception e) {
            return 0;
        }
    }

    public String displayReference() {
        // Movies show only showName, which may be null.
        if (isMovie()) return showName;
        StringBuilder sb = new StringBuilder();
        // Series build text such as S2E5 Title 2020-01-01, adding name and air date only when
        // non-empty; numbers are not zero-padded.
        sb.append("S").append(season).append("E").append(episode);
        if (!TextUtils.isEmpty(episodeName)) sb.append(" ").append(episodeName);
        if (!TextUtils.isEmpty(airDate)) sb.append(" ").append(airDate);
        return sb.toString();
    }

    public static TmdbRef objectFrom(String jsonString) {
        try {
            // Uses the app-wide Gson; malformed JSON gives null instead of throwing.
            return App.instance.gson.fromJson(jsonString, TmdbRef.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Gson skips static members by default, so YEAR and CREATOR are left out of the JSON.
        return App.instance.gson.toJson(this);
    }
}
