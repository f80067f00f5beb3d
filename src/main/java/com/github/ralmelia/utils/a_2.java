package com.github.ralmelia.utils;

import android.util.Log;

/** The spider loader's log. */
public final class a_2 {
    private static final String TAG = "Spider";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
