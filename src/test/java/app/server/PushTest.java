/*
 * Starts PushActivity with tab 2, checks that its address text carries the AppServer port and that
 * tab, and that a QR bitmap was drawn. It then posts a push action for an encoded URL to the
 * server and checks the next activity start. The activity and the server are torn down in finally,
 * whether or not an assertion fails.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.tvbox.osc.ui.activity.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** PushActivity shows the server's address; a URL pushed to it opens the player on push_agent. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushedUrlPlays() throws Exception {
        ActivityController<PushActivity> controller = Robolectric.buildActivity(PushActivity.class,
                new Intent().putExtra("tab", 2)).setup();
        PushActivity activity = controller.get();
        try {
            // The expected fragment is the port followed by the intent's tab extra, e.g.
            // ":<port>?tab=2", so a different tab extra changes it.
            assertTrue(activity.addressText.getText().toString().contains(":" + AppServer.instance.port + "?tab=2"));
            assertNotNull(((android.graphics.drawable.BitmapDrawable) activity.qrImage.getDrawable()).getBitmap());
            String base = AppServer.instance.getAddress(true);
            assertEquals("OK", AppServerTest.request(base + "/action", "do=push&url=" + "http%3A%2F%2Fmedia.test%2Fa.m3u8"));
            // Runs whatever the push queued on the main looper, so the started intent is recorded
            // before getNextStartedActivity reads it.
            ShadowLooper.idleMainLooper();
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.github.tvbox.osc.ui.activity.VideoActivity", play.getComponent().getClassName());
            assertEquals("push_agent", play.getStringExtra("key"));
            assertEquals("http://media.test/a.m3u8", play.getStringExtra("id"));
        } finally {
            // The activity is taken down first and the server stopped last, both in finally, so a
            // failed assertion still stops AppServer.instance.
            controller.pause().stop().destroy();
            AppServer.instance.stop();
        }
    }
}
