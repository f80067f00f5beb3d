package com.github.tvbox.osc.util;

import okhttp3.OkHttpClient;

/**
 * Holds the app's OkHttp clients where the OkGo helper used to hold them (OkGo itself is gone; its
 * work is handed on to OkHttp). Image loads (TvboxGlideCallFactory) take fastClient when one is
 * set, else baseClient.
 */
public final class OkGoHelper {
    /** The shared client: one connection pool and dispatcher for the app's light requests. */
    public static volatile OkHttpClient baseClient = new OkHttpClient();
    /** A client tuned for quick loads, set by whoever configures one; null means use baseClient. */
    public static volatile OkHttpClient fastClient;

    private OkGoHelper() {
    }
}
