/*
 * Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan.autosize), which is not served.
 */
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources res) {
        AutoSize.convert(res);
    }
}
