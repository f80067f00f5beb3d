package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A video of a site: vod_* fields of the site API JSON, or a video element of the XML API.
 */
@Root(name = "video", strict = false)
public class Vod {

    @Element(name = "id", required = false)
    @SerializedName("vod_id")
    private String vodId;
    @Element(name = "name", required = false)
    @SerializedName("vod_name")
    private String vodName;
    @Element(name = "type", required = false)
    @SerializedName("type_name")
    private String typeName;
    @Element(name = "pic", required = false)
    @SerializedName("vod_pic")
    private String vodPic;
    @Element(name = "note", required = false)
    @SerializedName("vod_remarks")
    private String vodRemarks;
    @Element(name = "year", required = false)
    @SerializedName("vod_year")
    private String vodYear;
    @Element(name = "area", required = false)
    @SerializedName("vod_area")
    private String vodArea;
    @Element(name = "director", required = false)
    @SerializedName("vod_director")
    private String vodDirector;
    @Element(name = "actor", required = false)
    @SerializedName("vod_actor")
    private String vodActor;
    @Element(name = "des", required = false)
    @SerializedName("vod_content")
    private String vodContent;
    @SerializedName("vod_play_from")
    private String vodPlayFrom;
    @SerializedName("vod_play_url")
    private String vodPlayUrl;
    @SerializedName("vod_tag")
    private String vodTag;
    @ElementList(name = "dl", entry = "dd", required = false)
    @SerializedName("vod_flags")
    private List<Flag> vodFlags;
    @SerializedName("site")
    private Site site;
    private transient int tmdbYearState;
    private transient boolean tmdbEpisodeHit;
    private transient boolean tmdbEpisodeVerified;

    public String getVodId() {
        return vodId == null ? "" : vodId.trim();
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public String getVodName() {
        return vodName == null ? "" : vodName.trim();
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName.trim();
    }

    public String getVodPic() {
        return vodPic == null ? "" : vodPic.trim();
    }

    public void setVodPic(String vodPic) {
        this.vodPic = vodPic;
    }

    public String getVodRemarks() {
        return vodRemarks == null ? "" : vodRemarks.trim();
    }

    public void setVodRemarks(String vodRemarks) {
        this.vodRemarks = vodRemarks;
    }

    public String getVodYear() {
        return vodYear == null ? "" : vodYear.trim();
    }

    public void setVodYear(String vodYear) {
        this.vodYear = vodYear;
    }

    public String getVodArea() {
        return vodArea == null ? "" : vodArea.trim();
    }

    public String getVodDirector() {
        return vodDirector == null ? "" : vodDirector.trim();
    }

    public String getVodActor() {
        return vodActor == null ? "" : vodActor.trim();
    }

    public void setVodActor(String vodActor) {
        this.vodActor = vodActor;
    }

    public String getVodContent() {
        return vodContent == null ? "" : vodContent.trim();
    }

    public String getVodPlayFrom() {
        return vodPlayFrom == null ? "" : vodPlayFrom;
    }

    public void setVodPlayFrom(String vodPlayFrom) {
        this.vodPlayFrom = vodPlayFrom;
    }

    public String getVodPlayUrl() {
        return vodPlayUrl == null ? "" : vodPlayUrl;
    }

    public void setVodPlayUrl(String vodPlayUrl) {
        this.vodPlayUrl = vodPlayUrl;
    }

    /**
     * A folder opens as a category of its own instead of a detail page (vod_tag "folder").
     */
    public boolean isFolder() {
        return "folder".equals(vodTag);
    }

    public List<Flag> getVodFlags() {
        return vodFlags == null ? vodFlags = new ArrayList<>() : vodFlags;
    }

    public void setVodFlags(List<Flag> vodFlags) {
        this.vodFlags = vodFlags;
    }

    /**
     * Builds the flags with their episodes: from the XML dd elements when there are any, else
     * from vod_play_from and vod_play_url, whose parts are split by "$$$".
     */
    public void setVodFlags() {
        if (!getVodFlags().isEmpty()) {
            for (Flag flag : getVodFlags()) flag.createEpisode(flag.getUrls());
            return;
        }
        String[] flags = getVodPlayFrom().split("\\$\\$\\$");
        String[] urls = getVodPlayUrl().split("\\$\\$\\$");
        for (int i = 0; i < flags.length && i < urls.length; i++) {
            if (flags[i].trim().isEmpty() || urls[i].trim().isEmpty()) continue;
            Flag item = Flag.create(flags[i].trim()).createEpisode(urls[i]);
            if (!getVodFlags().contains(item)) getVodFlags().add(item);
        }
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getSiteKey() {
        return site == null ? "" : site.getKey();
    }

    public String getSiteName() {
        return site == null ? "" : site.getName();
    }

    public int getTmdbYearState() {
        return tmdbYearState;
    }

    public void setTmdbYearState(int tmdbYearState) {
        this.tmdbYearState = tmdbYearState;
    }

    public boolean isTmdbEpisodeHit() {
        return tmdbEpisodeHit;
    }

    public void setTmdbEpisodeHit(boolean tmdbEpisodeHit) {
        this.tmdbEpisodeHit = tmdbEpisodeHit;
    }

    public boolean isTmdbEpisodeVerified() {
        return tmdbEpisodeVerified;
    }

    public void setTmdbEpisodeVerified(boolean tmdbEpisodeVerified) {
        this.tmdbEpisodeVerified = tmdbEpisodeVerified;
    }

    /** The name, or fallback when the site gave none. */
    public String getVodName(String fallback) {
        return android.text.TextUtils.isEmpty(getVodName()) ? fallback : getVodName();
    }

    /** The picture, or fallback when the site gave none. */
    public String getVodPic(String fallback) {
        return android.text.TextUtils.isEmpty(getVodPic()) ? fallback : getVodPic();
    }
}
