package com.github.tvbox.osc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The poster placeholder: a plain tile in the theme's surface tone. One is kept per night mode
 * until Utils.applyNightMode drops both; each caller gets its own copy of it.
 */
public final class PosterPlaceholderHelper {
    public static Drawable cachedLightPlaceholder;
    public static Drawable cachedDarkPlaceholder;

    private PosterPlaceholderHelper() {
    }

    public static Drawable getPlaceholder(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean night = uiMode == Configuration.UI_MODE_NIGHT_YES
                || AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        Drawable cached = night ? cachedDarkPlaceholder : cachedLightPlaceholder;
        if (cached == null) {
            GradientDrawable tile = new GradientDrawable();
            tile.setColor(night ? 0xFF2B2B2B : 0xFFE0E0E0);
            cached = tile;
            if (night) {
                cachedDarkPlaceholder = cached;
            } else {
                cachedLightPlaceholder = cached;
            }
        }
        // A drawable holds one set of bounds, so every view gets a copy of the cached tile.
        return cached.getConstantState().newDrawable(context.getResources()).mutate();
    }

    public static Drawable getDrawable(Context context) {
        return getPlaceholder(context);
    }
}
