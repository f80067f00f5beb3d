package com.github.tvbox.osc.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.tvbox.osc.App;

/**
 * 旧版播放缓存：按键（多为 MD5）保存播放进度（Long）与字幕路径（String），存于应用私有的偏好文件。
 */
public class CacheManager {

    static SharedPreferences prefs() {
        return App.instance.getSharedPreferences("play_cache", Context.MODE_PRIVATE);
    }

    /** Saves a Long/Integer (as long) or any other value as its text. */
    public static void save(Object value, String key) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Long || value instanceof Integer) editor.putLong(key, ((Number) value).longValue());
        else if (value == null) editor.remove(key);
        else editor.putString(key, value.toString());
        editor.apply();
    }

    /** The saved value (Long or String), null when none. */
    public static Object getCache(String key) {
        return prefs().getAll().get(key);
    }
}
