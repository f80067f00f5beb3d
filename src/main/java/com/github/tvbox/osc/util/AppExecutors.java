package com.github.tvbox.osc.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared executors of the app's helpers.
 */
public final class AppExecutors {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
