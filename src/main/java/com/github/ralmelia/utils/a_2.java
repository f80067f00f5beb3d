/*
 * Both methods log under the tag Spider: d at debug level, e at error level.
 */
package com.github.ralmelia.utils;

import android.util.Log;

/** 爬虫预热等的日志：d 调试，e 错误 */
public final class a_2 {

    public static void d(String msg) {
        Log.d("Spider", msg);
    }

    public static void e(String msg) {
        Log.e("Spider", msg);
    }
}
