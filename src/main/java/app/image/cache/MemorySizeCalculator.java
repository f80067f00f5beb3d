/*
 * Gathers the activity manager, display metrics and a per-pixel scale for memory sizing.
 * bytesPerPixel is 1 on API 26 and later and 4 on older releases.
 */
package app.image.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import screen.ScreenDisplay;

public final class MemorySizeCalculator {
    public static final int bytesPerPixel;

    static {
        int value;
        if(Build.VERSION.SDK_INT >= 26) {
            value = 1;
        }
        else {
            value = 4;
        }

        bytesPerPixel = value;
    }

    public final ActivityManager activityManager;
    public final Context context;
    /**
     * Starts at bytesPerPixel; it drops to 0 only on low-RAM devices running API 26 or later.
     */
    public float scaleFactor;
    public final ScreenDisplay screenDisplay;

    public MemorySizeCalculator(Context context) {
        this.scaleFactor = (float)MemorySizeCalculator.bytesPerPixel;
        this.context = context;
        this.activityManager = (ActivityManager)context.getSystemService("activity");
        this.screenDisplay = new ScreenDisplay(15, context.getResources().getDisplayMetrics());
        // The SDK check is evaluated first, so older releases never query isLowRamDevice and keep
        // the scale at 4.
        if(Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
            this.scaleFactor = 0.0f;
        }
    }
}
