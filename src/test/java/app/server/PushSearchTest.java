/*
 * Sets up HomeActivity, sends a search to /action with its text as a percent-encoded query, runs
 * the main looper, and expects the next started activity to be CollectActivity with that keyword
 * as the "keyword" extra. The test never starts AppServer itself; it reads the address after the
 * home screen is set up and stops the server in finally.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A search sent from the phone's push page while the home screen is up opens the collect search. */
@RunWith(RobolectricTestRunner.class)
public class PushSearchTest {

    @Test
    public void phoneSearchOpensCollect() throws Exception {
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = controller.get();
            String base = AppServer.instance.getAddress(true);
            assertEquals("OK", AppServerTest.request(base + "/action?do=search&text=%E6%98%9F%E9%99%85", null));
            // Lets the main looper run, so the search sent from the server's side can start its
            // activity before the check.
            ShadowLooper.idleMainLooper();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(CollectActivity.class.getName(), open.getComponent().getClassName());
            // The extra must hold the decoded text, not its percent-encoded form.
            assertEquals("星际", open.getStringExtra("keyword"));
        } finally {
            AppServer.instance.stop();
        }
    }
}
