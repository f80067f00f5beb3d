package app.player;

import android.os.Build;

/**
 * Device traits that switch off costly audio work: a device without any 64-bit ABI counts as
 * restricted.
 */
public final class DeviceFlags {
    public static final boolean isRestricted = Build.SUPPORTED_64_BIT_ABIS.length == 0;

    private DeviceFlags() {
    }
}
