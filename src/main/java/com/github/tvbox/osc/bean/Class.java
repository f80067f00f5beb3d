package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A category of a site: "class" of the home JSON, or a ty element of the XML API.
 */
@Root(name = "ty", strict = false)
public class Class {

    @Attribute(name = "id", required = false)
    @SerializedName("type_id")
    private String typeId;
    @Text(required = false)
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("type_flag")
    private String typeFlag;
    @SerializedName("filters")
    private List<Filter> filters;
    @SerializedName("style")
    private Style style;
    private Boolean filter;

    public String getTypeId() {
        return typeId == null ? "" : typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeFlag() {
        return typeFlag == null ? "" : typeFlag;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    public List<Filter> getFilters() {
        return filters == null ? filters = new ArrayList<>() : filters;
    }

    /**
     * Sets the filters; with any filter the category shows its filter bar (closed at first).
     */
    public void setFilters(List<Filter> filters) {
        this.filters = filters;
        if (!getFilters().isEmpty()) setFilter(false);
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Null when the category has no filters, else whether its filter bar is open.
     */
    public Boolean getFilter() {
        return filter;
    }

    public void setFilter(Boolean filter) {
        this.filter = filter;
    }

    public boolean toggleFilter() {
        setFilter(getFilter() == null || !getFilter());
        return getFilter();
    }

    /**
     * The first option of each filter, keyed by the filter's key; with all, the empty ones too.
     */
    public HashMap<String, String> getExtend(boolean all) {
        HashMap<String, String> extend = new HashMap<>();
        for (Filter item : getFilters()) {
            String value = item.getValue().isEmpty() ? "" : item.getValue().get(0).getV();
            if (all || !value.isEmpty()) extend.put(item.getKey(), value);
        }
        return extend;
    }

    /**
     * The site's home page category ("home" as type id).
     */
    public boolean isHome() {
        return "home".equals(getTypeId());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Class)) return false;
        return getTypeId().equals(((Class) obj).getTypeId());
    }

    @Override
    public int hashCode() {
        return getTypeId().hashCode();
    }
}
