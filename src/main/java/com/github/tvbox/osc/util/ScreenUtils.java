package com.github.tvbox.osc.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures for the older play screen.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The screen's diagonal in inches, from its pixel size and density. */
    public static double getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }
}
