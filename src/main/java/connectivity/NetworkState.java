/*
 * Tells whether the active network is a connected Wi-Fi or Ethernet link.
 */
package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.tvbox.osc.App;

/** 当前网络状态 */
public final class NetworkState {

    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Ethernet counts as Wi-Fi, and a missing service or no active network gives false.
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }
}
