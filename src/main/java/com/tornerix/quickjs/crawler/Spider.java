package com.tornerix.quickjs.crawler;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS 爬虫（站点 api 为 .js）。这里没有 JS 引擎：各方法沿用基类的空结果，下列任务把参数转成 JS
 * 引擎收的 JSON 文本，或调用对应的爬虫方法。
 */
public class Spider extends com.github.ralmelia.crawler.Spider {

    /** 首页内容（带筛选） */
    public static String homeTask(Spider spider) {
        return spider.homeContent(true);
    }

    /** 本地代理请求 */
    public static Object[] paramsTask(Spider spider, Map params) {
        return spider.proxyLocal(params);
    }

    /** 筛选条件转成 JSON 对象文本 */
    public static String extendTask(Spider spider, HashMap extend) {
        return new Gson().toJson(extend == null ? new HashMap<>() : extend);
    }

    /** id 列表转成 JSON 数组文本 */
    public static String listTask(Spider spider, List ids) {
        return new Gson().toJson(ids);
    }
}
