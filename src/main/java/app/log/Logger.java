/*
 * Static helpers that write info, warning and error lines to the Android log under one tag; error
 * also logs the throwable's stack trace.
 */
package app.log;

import android.util.Log;

/** App log lines under one tag. */
public abstract class Logger {
    public static final String TAG = "TVBox";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
