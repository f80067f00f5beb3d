/*
 * Holds one answer from a site and builds it from JSON, or from XML for site type 0. Both parsers
 * end in trans, which attaches filters to their categories, and any parse failure yields an empty
 * Result instead of throwing. Small factories make empty, error, single-video and folder results.
 * Getters replace missing fields with empty lists, maps, strings or 0, and they create and keep
 * the list or map on the first call. The object travels in a Parcel as its Gson JSON, which is
 * parsed back through fromJson.
 */
package com.github.tvbox.osc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What a site answers: the categories and filters of its home, a list of videos (category, search,
 * detail) or the play url of an episode. Sites of type 0 answer in XML, the others in JSON.
 * It travels between screens as its JSON text.
 */
@Root(name = "rss", strict = false)
public class Result implements Parcelable {

    /**
     * Filled from either format: the XML ty entries inside class, or the JSON class array.
     */
    @ElementList(name = "class", entry = "ty", required = false)
    @SerializedName("class")
    private List<Class> types;
    @ElementList(name = "list", entry = "video", required = false)
    @SerializedName("list")
    private List<Vod> list;
    /**
     * Keyed by category type id; trans copies each matching list onto its category.
     */
    @SerializedName("filters")
    private LinkedHashMap<String, List<Filter>> filters;
    @SerializedName("style")
    private Style style;
    @SerializedName("pagecount")
    private Integer pageCount;
    @SerializedName("header")
    private JsonElement header;
    /**
     * Kept as a raw JsonElement because sites send a string, an array or an object; getUrl sorts
     * these out.
     */
    @SerializedName("url")
    private JsonElement url;
    @SerializedName("playUrl")
    private String playUrl;
    @SerializedName("jx")
    private Integer jx;
    @SerializedName("parse")
    private Integer parse;
    @SerializedName("flag")
    private String flag;
    @SerializedName("key")
    private String key;
    @SerializedName("msg")
    private String msg;
    @SerializedName("direct")
    private boolean direct;

    public static Result fromJson(String str) {
        try {
            // Gson gives null for empty input, so a blank body becomes empty() rather than null.
            Result result = App.instance.gson.fromJson(str, Result.class);
            return result == null ? empty() : result.trans();
        } catch (Exception e) {
            return empty();
        }
    }

    public static Result fromXml(String str) {
        try {
            // The false turns off strict mode for this read, so elements the class does not map
            // are skipped instead of failing the parse.
            return new Persister().read(Result.class, str, false).trans();
        } catch (Exception e) {
            return empty();
        }
    }

    /**
     * Site type 0 is the XML API, every other type answers JSON.
     */
    public static Result fromType(Integer type, String str) {
        // A null type is read as JSON.
        return type != null && type == 0 ? fromXml(str) : fromJson(str);
    }

    public static Result objectFrom(String str) {
        return fromJson(str);
    }

    public static Result empty() {
        return new Result();
    }

    public static Result error(String msg) {
        Result result = new Result();
        result.msg = msg;
        return result;
    }

    public static Result vod(Vod item) {
        Result result = new Result();
        // Wrapped in an ArrayList because Arrays.asList has a fixed size, and clear() would throw
        // on it.
        result.list = new ArrayList<>(Arrays.asList(item));
        return result;
    }

    /**
     * A folder video opened as one category of its own.
     */
    public static Result folder(Vod item) {
        Class type = new Class();
        type.setTypeId(item.getVodId());
        type.setTypeName(item.getVodName());
        type.setTypeFlag("1");
        Result result = new Result();
        result.types = new ArrayList<>(Arrays.asList(type));
        return result;
    }

    /**
     * Hands each category the filters the site gave under its type id.
     */
    private Result trans() {
        // A category with no entry in the map keeps the filters it had, and a filter key that
        // matches no category stays only in the map. With filters {"1": [...]} and types 1 and 2,
        // only type 1 receives a list.
        for (Class type : getTypes()) {
            List<Filter> items = getFilters().get(type.getTypeId());
            if (items != null) type.setFilters(items);
        }
        return this;
    }

    public List<Class> getTypes() {
        return types == null ? types = new ArrayList<>() : types;
    }

    public void setTypes(List<Class> types) {
        this.types = types;
    }

    public List<Vod> getList() {
        return list == null ? list = new ArrayList<>() : list;
    }

    public void setList(List<Vod> list) {
        this.list = list;
    }

    public LinkedHashMap<String, List<Filter>> getFilters() {
        return filters == null ? filters = new LinkedHashMap<>() : filters;
    }

    /**
     * The argument is the fallback, returned when the answer carried no style.
     */
    public Style getStyle(Style style) {
        return this.style == null ? style : this.style;
    }

    public int getPageCount() {
        return pageCount == null ? 0 : pageCount;
    }

    public JsonElement getHeader() {
        return header;
    }

    public void setHeader(JsonElement header) {
        this.header = header;
    }

    /**
     * The url as a plain string, a ["name", "url", ...] array or an object of the Url bean.
     */
    public Url getUrl() {
        if (url == null || url.isJsonNull()) return Url.create();
        if (url.isJsonPrimitive()) return Url.create().add(url.getAsString());
        if (url.isJsonObject()) return Url.objectFrom(url);
        Url item = Url.create();
        JsonArray array = url.getAsJsonArray();
        // Reads the array as name and url pairs, and an odd trailing item is dropped:
        // ["HD","u1","SD"] yields only HD with u1.
        for (int i = 0; i + 1 < array.size(); i += 2) item.add(array.get(i).getAsString(), array.get(i + 1).getAsString());
        return item;
    }

    public void setUrl(Url url) {
        // Stored as a JSON tree of the Url bean, so a later getUrl takes the object branch.
        this.url = App.instance.gson.toJsonTree(url);
    }

    public String getPlayUrl() {
        return playUrl == null ? "" : playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public Integer getJx() {
        return jx == null ? 0 : jx;
    }

    public Integer getParse() {
        return parse == null ? 0 : parse;
    }

    public void setParse(int parse) {
        this.parse = parse;
    }

    public String getFlag() {
        return flag == null ? "" : flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public boolean hasMsg() {
        return !TextUtils.isEmpty(msg);
    }

    public boolean isDirect() {
        return direct;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    /**
     * Empties only the video list; categories, filters and play fields stay.
     */
    public Result clear() {
        getList().clear();
        return this;
    }

    @Override
    public String toString() {
        return App.instance.gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes as one JSON string, and createFromParcel reparses it on the other
        // side, which runs trans again.
        dest.writeString(toString());
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return fromJson(source.readString());
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
