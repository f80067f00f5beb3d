package com.github.tvbox.osc.bean;

/**
 * 旧版解析：现版本的 Parse（配置里的 parses 一项）的旧名字，取值都交给它。
 */
public class ParseBean {

    public final Parse parse;

    public ParseBean(Parse parse) {
        this.parse = parse;
    }

    /** A parse made from a play URL (PlayFragment): type and URL set afterwards. */
    public ParseBean() {
        this(new Parse());
    }

    public void setType(int type) {
        parse.setType(type);
    }

    public void setUrl(String url) {
        parse.setUrl(url);
    }

    public String getName() {
        return parse.getName();
    }

    public String getUrl() {
        return parse.getUrl();
    }

    /** The parse's "ext" as JSON text (flags, header), null when it has none. */
    public String getExt() {
        return parse.getExt() == null ? null : com.github.tvbox.osc.App.instance.gson.toJson(parse.getExt());
    }

    /** The address the page URL is appended to for a request. */
    public String mixUrl() {
        return getUrl();
    }

    /** The ext text handed to the rule parser, "" when none. */
    public String mixExt() {
        String ext = getExt();
        return ext == null ? "" : ext;
    }

    /** 0 嗅探, 1 JSON, 2 JSON 扩展, 3 聚合, 4 超级解析. */
    public int getType() {
        Integer type = parse.getType();
        return type == null ? 0 : type;
    }
}
