package com.github.tvbox.osc.bean;

/**
 * 旧版站点：现版本的 Site（配置里的 sites 一项）的旧名字，取值都交给它。
 */
public class SourceBean {

    public final Site site;

    public SourceBean(Site site) {
        this.site = site;
    }

    public String getKey() {
        return site.getKey();
    }

    public String getName() {
        return site.getName();
    }

    public String getApi() {
        return site.getApi();
    }

    /** 0 XML, 1 JSON, 3 spider, 4 T4. */
    public int getType() {
        Integer type = site.getType();
        return type == null ? 0 : type;
    }

    /** 1 when the user lets playback switch to another site or line. */
    public int getChangeable() {
        return site.isChangeable() ? 1 : 0;
    }

    /** The selector the sniffer clicks on the play page, "" when none. */
    public String getClickSelector() {
        String click = site.getClick();
        return click == null ? "" : click;
    }

    /** The site's timeout in seconds, 0 when unset. */
    public int getTimeout() {
        Integer timeout = site.getTimeout();
        return timeout == null ? 0 : timeout;
    }

    public String getPlayerUrl() {
        String url = site.getPlayUrl();
        return url == null ? "" : url;
    }
}
