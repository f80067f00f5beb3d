package network;

import androidx.media3.common.util.NetworkTypeObserver;

import java.lang.ref.WeakReference;

/**
 * A network type change for a listener held weakly, so a listener that is gone is skipped.
 */
public final class NetworkListenerRef {
    public final WeakReference<Object> listenerRef;
    public final NetworkTypeObserver observer;

    public NetworkListenerRef(Object listener, NetworkTypeObserver observer) {
        this.listenerRef = new WeakReference<>(listener);
        this.observer = observer;
    }
}
