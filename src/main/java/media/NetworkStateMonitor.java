package media;

import android.content.Context;

import com.cyvolio.downloadlib.MultiTaskRunnable;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Watches the device's network type (codes: 0 unknown, 1 offline, 2 Wi-Fi, 3 2G, 4 3G, 5 4G,
 * 6 cellular other, 7 Ethernet, 8 other, 9 5G SA, 10 5G NSA). Connectivity broadcasts are read on
 * the executor; listeners hear each change.
 */
public final class NetworkStateMonitor {
    public interface Listener {
        void onNetworkTypeChanged(int networkType);
    }

    public final Executor executor;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    public volatile int networkType;

    public NetworkStateMonitor(Context context, Executor executor) {
        this.executor = executor;
        // registers the connectivity receiver off the caller's thread
        executor.execute(new MultiTaskRunnable(this, context.getApplicationContext(), 5));
    }

    public void updateNetworkType(int type) {
        if (networkType == type) return;
        networkType = type;
        for (Listener listener : listeners) listener.onNetworkTypeChanged(type);
    }
}
