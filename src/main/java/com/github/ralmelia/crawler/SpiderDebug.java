/*
 * Logs each message at debug level under SpiderDebug; null becomes the text "null".
 */
package com.github.ralmelia.crawler;

import android.util.Log;

/** 爬虫与站点返回内容的调试日志 */
public final class SpiderDebug {

    public static void log(String msg) {
        Log.d("SpiderDebug", msg == null ? "null" : msg);
    }
}
