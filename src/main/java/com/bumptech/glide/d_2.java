package com.bumptech.glide;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.github.tvbox.osc.App;

import java.util.Locale;

/**
 * The app's own class under glide's package. Its instance members are the base of the DAOs:
 * E inserts (giving -1 when the key is already kept), Z updates, F inserts or else updates.
 * Its statics are the preferences helper over the app's default SharedPreferences:
 * B getInt, t getBoolean, D getString, A getFloat, M put(value, key), P remove, C the
 * SharedPreferences.
 */
public abstract class d_2 {

    public abstract Long E(Object item);

    public abstract void Z(Object item);

    public void F(Object item) {
        if (E(item) == -1) Z(item);
    }

    public static SharedPreferences C() {
        return App.instance.getSharedPreferences(App.instance.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int B(String key, int defaultValue) {
        return C().getInt(key, defaultValue);
    }

    public static boolean t(String key, boolean defaultValue) {
        return C().getBoolean(key, defaultValue);
    }

    public static String D(String key, String defaultValue) {
        return C().getString(key, defaultValue);
    }

    public static float A(String key, float defaultValue) {
        return C().getFloat(key, defaultValue);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long under the key; null removes it.
     */
    public static void M(Object value, String key) {
        SharedPreferences.Editor editor = C().edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value.toString());
        editor.apply();
    }

    public static void P(String key) {
        C().edit().remove(key).apply();
    }

    /**
     * Shows or hides the views together.
     */
    public static void S(boolean visible, View... views) {
        for (View view : views) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static String X(String text) {
        return text.toUpperCase(Locale.US);
    }
}
