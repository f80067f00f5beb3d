/*
 * Sends a real BOOT_COMPLETED broadcast to the app's own package. It then polls the "boot_start"
 * preferences and the started activities, because the receiver finishes its work off the main
 * thread.
 */
package com.github.tvbox.osc.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.github.tvbox.osc.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** BOOT_COMPLETED reaches BootReceiver from the manifest and, with boot start on, opens home. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootCompletedStartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        SharedPreferences prefs = app.getSharedPreferences("boot_start", 0);
        // Waits at most 100 × 50 ms = 5 seconds for "outcome" to appear. If it never does, the ""
        // default makes the next assertion fail.
        for (int i = 0; i < 100 && !prefs.contains("outcome"); i++) Thread.sleep(50);
        assertEquals("launch_requested", prefs.getString("outcome", ""));
        assertEquals(Intent.ACTION_BOOT_COMPLETED, prefs.getString("action", ""));
        // The outcome is written just before the launch; the launch follows on the boot thread.
        Intent started = shadowOf(app).getNextStartedActivity();
        // Polls up to 100 × 20 ms = 2 seconds. A null left after that fails as a
        // NullPointerException on the next line.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }
}
