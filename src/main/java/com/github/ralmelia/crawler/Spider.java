/*
 * Every spider extends this base, and each method returns the same JSON text a CMS site would. The
 * defaults here return empty text, false or null, so a subclass only overrides what its site
 * supports.
 */
package com.github.ralmelia.crawler;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爬虫接口：类型 3 的站点由爬虫 jar 里的子类实现，每个方法返回与 CMS 接口同样的 JSON 文本。
 * 未实现的方法返回空文本。
 */
public abstract class Spider {

    /** 加载后调用一次，extend 为站点的 ext */
    public void init(Context context, String extend) {
    }

    public String homeContent(boolean filter) {
        return "";
    }

    public String homeVideoContent() {
        return "";
    }

    public String categoryContent(String tid, String pg, boolean filter, HashMap<String, String> extend) {
        return "";
    }

    public String detailContent(List<String> ids) {
        return "";
    }

    public String searchContent(String key, boolean quick) {
        return "";
    }

    /**
     * Paged search falls back to the two-argument form, so a spider that ignores pages answers
     * every page with the same result.
     */
    public String searchContent(String key, boolean quick, String pg) {
        return searchContent(key, quick);
    }

    public String playerContent(String flag, String id, List<String> vipFlags) {
        return "";
    }

    public String action(String action) {
        return "";
    }

    /** 为 true 时由 isVideoFormat 判断嗅探到的地址 */
    public boolean manualVideoCheck() {
        return false;
    }

    public boolean isVideoFormat(String url) {
        return false;
    }

    /** 本地代理请求：返回 {状态码, 类型, 输入流[, 头]}，不处理时为 null */
    public Object[] proxyLocal(Map<String, String> params) {
        // Null tells the caller that the spider does not serve this proxy request.
        return null;
    }

    public void destroy() {
    }
}
