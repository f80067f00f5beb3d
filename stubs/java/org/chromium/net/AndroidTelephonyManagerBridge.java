// Stand-in for org.chromium.net.AndroidTelephonyManagerBridge (chromium net, not served here):
// caches the network country and operator that the telephony service reports.
package org.chromium.net;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class AndroidTelephonyManagerBridge {
    public final Context context;
    public volatile String networkCountryIso;
    public volatile String networkOperator;

    public AndroidTelephonyManagerBridge(Context context) {
        this.context = context;
    }

    /** Reads the telephony values again (posted when the service state changes). */
    public static void a(AndroidTelephonyManagerBridge bridge) {
        TelephonyManager manager = (TelephonyManager) bridge.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) return;
        bridge.networkCountryIso = manager.getNetworkCountryIso();
        bridge.networkOperator = manager.getNetworkOperator();
    }
}
