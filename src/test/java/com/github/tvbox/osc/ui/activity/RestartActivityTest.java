/*
 * Tests the two halves of the soft restart. bridgeRelaunchesHome starts RestartActivity with a
 * process binder, a ResultReceiver and a target Intent. After window focus it must send RESULT_OK
 * once, and when the binder's death recipient fires it must start the target with a
 * restart_complete extra. networkBackStartsTheBridge starts HomeActivity while the active network
 * lacks INTERNET and checks that App's NetworkChecker holds that home. It then gives the network
 * INTERNET and calls each registered onAvailable. After a second of looper time it expects
 * RestartActivity started with a target and the checker finished.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.NetworkChecker;
import com.github.tvbox.osc.App;

/**
 * Soft restart: a home started without network waits for it, and once it is back starts the
 * bridge; the bridge reports ready, and once the old process is gone it opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartActivityTest {

    @Test
    public void bridgeRelaunchesHome() {
        List<Integer> results = new ArrayList<>();
        // The Handler is on the main looper, so results land only when that looper idles, which is
        // why the looper is idled before the assertion.
        ResultReceiver ready = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        };
        Bundle extras = new Bundle();
        // A plain in-process Binder; its death is simulated by calling deathRecipient.binderDied
        // directly.
        extras.putBinder("process", new Binder());
        extras.putParcelable("ready", ready);
        extras.putParcelable("target", new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ActivityController<RestartActivity> controller = Robolectric.buildActivity(RestartActivity.class,
                new Intent().putExtras(extras)).setup().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(Activity.RESULT_OK), results);

        // The old process ends: its binder dies.
        controller.get().deathRecipient.binderDied();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(home.getParcelableExtra("restart_complete"));
    }

    @Test
    public void networkBackStartsTheBridge() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork();
        ShadowConnectivityManager shadow = shadowOf(manager);
        // Empty capabilities, so the active network has no INTERNET when home starts.
        shadow.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NetworkChecker checker = App.instance.serverTimer;
        assertSame(home, checker.activity);

        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadow.setNetworkCapabilities(network, online);
        // Each registered callback is called by hand with the same network, now showing INTERNET.
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) callback.onAvailable(network);
        // Advances the main looper clock by one second so work posted with a delay up to that time
        // runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent bridge = shadowOf(home).getNextStartedActivity();
        assertEquals(RestartActivity.class.getName(), bridge.getComponent().getClassName());
        assertNotNull(bridge.getParcelableExtra("target"));
        assertTrue(checker.finished);
    }
}
