package com.github.tvbox.osc.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import lifecycle.AppPrefs;

/**
 * Subtitle text size for the older play screen's subtitle view. The setting is the current app's
 * (AppPrefs "subtitle_text_size", a fraction of the screen height, 0 for unset, which means
 * Media3's default 0.0533); here it is turned into the sp size a TextView takes.
 */
public final class SubtitleHelper {

    private SubtitleHelper() {
    }

    public static float getTextSize(Activity activity) {
        float fraction = AppPrefs.getSubtitleTextSize();
        if (fraction <= 0f) fraction = 0.0533f;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return fraction * dm.heightPixels / dm.scaledDensity;
    }
}
