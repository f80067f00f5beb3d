package app.playback2;

import android.net.Network;

import app.speed.SpeedCore;

/** Refreshes Speed's subscription, resources, override and core on the given network. */
public final class BackgroundRefreshTask implements Runnable {
    public final String subscriptionUrl;
    public final String overrideUrl;
    public final String manifestUrl;
    public final Network network;

    public BackgroundRefreshTask(String subscriptionUrl, String overrideUrl, String manifestUrl, Network network) {
        this.subscriptionUrl = subscriptionUrl;
        this.overrideUrl = overrideUrl;
        this.manifestUrl = manifestUrl;
        this.network = network;
    }

    @Override
    public void run() {
        try {
            SpeedCore.runBackgroundRefresh(subscriptionUrl, overrideUrl, manifestUrl, network);
        } finally {
            // ensureFreshResources may start another refresh once this one is over.
            SpeedCore.updateStarted.set(false);
        }
    }
}
