/*
 * Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize), which is not served: scales the
 * display density so that the design width in dp (manifest meta-data "design_width_in_dp") fills
 * the screen width; without that meta-data it leaves the density as it is.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSize {

    private AutoSize() {
    }

    public static void checkAndInit(Application application) {
        if (AutoSizeConfig.designWidthInDp != null) {
            return;
        }
        int width = 0;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                width = meta.getInt("design_width_in_dp", 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        AutoSizeConfig.designWidthInDp = width;
    }

    public static void autoConvertDensityOfCustomAdapt(Activity activity, Object customAdapt) {
        convert(activity.getResources());
    }

    static void convert(Resources res) {
        Integer width = AutoSizeConfig.designWidthInDp;
        if (width == null || width <= 0) {
            return;
        }
        DisplayMetrics metrics = res.getDisplayMetrics();
        float density = metrics.widthPixels / (float) width;
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * 160);
    }
}
