package com.bumptech.glide.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.downloadlib.MultiTaskRunnable;

import media.NetworkStateMonitor;

/**
 * The app's connectivity receiver (kept under the name the code gives it): kind 2 hands each
 * connectivity broadcast to its NetworkStateMonitor (b), which reads the network type on its
 * executor.
 */
public final class q_2 extends BroadcastReceiver {
    public final int a;
    public final Object b;

    public q_2(int kind, Object host) {
        this.a = kind;
        this.b = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateMonitor monitor = (NetworkStateMonitor) b;
        monitor.executor.execute(new MultiTaskRunnable(this, context, 6));
    }
}
