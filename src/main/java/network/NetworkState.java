package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.github.tvbox.osc.App;

/** Names the active network, so results measured on another network can be told apart. */
public abstract class NetworkState {
    public static String currentKey() {
        ConnectivityManager cm = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        return network == null ? "offline" : network.toString();
    }
}
