package network;

import android.os.Build;

/** The device's Android API level. */
public final class SdkInfo {
    public static final int level = Build.VERSION.SDK_INT;

    private SdkInfo() {
    }
}
