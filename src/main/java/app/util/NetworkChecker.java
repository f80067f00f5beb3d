package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.RestartActivity;

import app.ui.actions.SwitchRunnable;

/**
 * Waits for the network after a start without it; once it is up the app restarts softly: the
 * bridge screen (RestartActivity, its own process) takes over, this process ends, and home opens
 * in a new one. App.stopServerTimer stops it once the user has left the app.
 */
public final class NetworkChecker {
    public final Activity activity;
    public boolean finished;
    public boolean active = true;
    /** When a check is due (elapsedRealtime), or -1 when none is. */
    public long pendingTime = -1L;
    public boolean restartPending;
    private ConnectivityManager.NetworkCallback callback;

    public NetworkChecker(Activity activity) {
        this.activity = activity;
        App.instance.serverTimerStopped = false;
    }

    /** Becomes the app's serverTimer: each network that comes up asks for a check a second later. */
    public void start() {
        App.instance.serverTimer = this;
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        if (manager == null) return;
        NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                App.runOnMainThread(NetworkChecker.this::schedule);
            }
        };
        manager.registerNetworkCallback(request, callback);
    }

    private void unregister() {
        if (callback == null) return;
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        if (manager != null) manager.unregisterNetworkCallback(callback);
        callback = null;
    }

    /** One check at a time (SwitchRunnable 17 runs it once pendingTime is due). */
    public void schedule() {
        if (pendingTime >= 0L || finished) return;
        pendingTime = SystemClock.elapsedRealtime() + 1000L;
        App.runOnMainThreadDelayed(new SwitchRunnable(17, this), 1000L);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** No window animation for the handoff. */
    public static Bundle getLaunchOptions(Context context) {
        return ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle();
    }

    /** True when the network is up and the soft restart was started. */
    public boolean check(Context context) {
        if (App.instance.serverTimerStopped) active = false;
        if (!active || finished) {
            unregister();
            return false;
        }
        if (!isConnected(context)) return false;
        Intent target = LauncherUtils.buildHomeIntent(context);
        if (target == null) return false;
        Bundle extras = new Bundle();
        extras.putBinder("process", new Binder());
        extras.putParcelable("ready", new RestartReceiver(this, new Handler(Looper.getMainLooper()), context));
        extras.putParcelable("target", target);
        Intent bridge = new Intent(context, RestartActivity.class).putExtras(extras);
        if (!(context instanceof Activity)) bridge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restartPending = true;
        try {
            AppUtils.writeRestartTrace(context, "restart_requested", false);
            context.startActivity(bridge, getLaunchOptions(context));
            finished = true;
            unregister();
            return true;
        } catch (RuntimeException e) {
            restartPending = false;
            AppUtils.saveRestartError(context, "bridge_start_failed", e);
            return false;
        }
    }
}
