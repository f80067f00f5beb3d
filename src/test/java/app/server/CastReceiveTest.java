/*
 * Hands Robolectric the binder of a set-up DLNARendererService, so CastActivity's bind for that
 * component receives it. The activity is launched with url and title extras, then given a second
 * intent carrying a position. The test checks the title text, that dlnaService is set, the
 * player's seek position, and the seek counter's rise and fall around a right-key press. The
 * controller is always taken down through pause, stop and destroy.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.android.cast.dlna.dmr.DLNARendererService;
import com.github.tvbox.osc.ui.activity.CastActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Pending (src/test/pending) until BaseActivity's set compiles: a cast arriving as the renderer's
 * intent plays with its title, binds the renderer service, seeks on a repeated cast with a position
 * and on the remote's right key.
 */
@RunWith(RobolectricTestRunner.class)
public class CastReceiveTest {

    @Test
    public void castPlaysAndSeeks() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Any bindService for this component name now delivers the binder returned by onBind of a
        // service built through its lifecycle.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNARendererService.class),
                Robolectric.setupService(DLNARendererService.class).onBind(null));
        String url = "http://media.test/cast.mp4";
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                new Intent(app, CastActivity.class).putExtra("url", url).putExtra("title", "Cast test")).setup();
        CastActivity activity = controller.get();
        try {
            // Runs the work queued on the main looper during setup, including the bind callback,
            // before the title and service are checked.
            ShadowLooper.idleMainLooper();
            assertEquals("Cast test", activity.binding.controlBar.titleText.getText().toString());
            assertNotNull(activity.dlnaService);
            // Same URL again with position 60000 ms; the player's seek position must then equal
            // it.
            controller.newIntent(new Intent(app, CastActivity.class).putExtra("url", url).putExtra("position", 60000L));
            ShadowLooper.idleMainLooper();
            assertEquals(60000L, activity.player.seekPosition);
            activity.hideControls();
            // The key is dispatched with the controls hidden, and a single press must count one
            // seek step.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            assertEquals(1, activity.seekState.count);
            // After 600 ms of main-looper time the pending seek has been handled and the count is
            // back to 0.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(0, activity.seekState.count);
        } finally {
            // Runs even on failure, so the activity ends its lifecycle in order.
            controller.pause().stop().destroy();
        }
    }
}
