/*
 * Thin wrappers over android.util.Log that log info and error messages under the one shared tag;
 * String.valueOf turns a null message into "null" rather than failing.
 */
package com.github.tvbox.osc.util;

import android.util.Log;

/** 日志：统一的 TAG */
public final class LOG {

    private static final String TAG = "TVBox";

    private LOG() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    // 只有消息的错误日志（TvDanmakuHelper 等调用）
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Throwable th) {
        Log.e(tag, String.valueOf(th), th);
    }
}
