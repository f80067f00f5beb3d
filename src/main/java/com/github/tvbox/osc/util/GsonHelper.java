/*
 * One Gson shared across callers: null fields are written as JSON null, and lenient parsing
 * tolerates loosely formed JSON.
 */
package com.github.tvbox.osc.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 共享的 Gson 实例（serializeNulls + lenient）。
 */
public class GsonHelper {
    public static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .setLenient()
            .create();
}
