/*
 * Checks that the MpvMediaPlayer created by IjkVideoView reaches its prepared callback, once with
 * a URI and a headers map and once with a plain path. Both players go through the same helper,
 * which polls the main looper until the callback fires or the attempts run out.
 */
package tv.danmaku.ijk.media.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.ui.IjkVideoView;

/** The mpv kernel: the view's player takes a URL with headers and reports it prepared. */
@RunWith(RobolectricTestRunner.class)
public class MpvMediaPlayerTest {

    /**
     * The listener is set before prepareAsync, so a callback posted during the call is not missed.
     * The loop tries up to 100 times, idling the main looper and then sleeping 20 ms, for roughly
     * 2 s in all.
     */
    private static void assertPrepared(MpvMediaPlayer player) throws Exception {
        AtomicBoolean prepared = new AtomicBoolean();
        player.setOnPreparedListener(mp -> prepared.set(true));
        player.prepareAsync();
        for (int i = 0; i < 100 && !prepared.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(prepared.get());
    }

    @Test
    public void mpvPlayerIsPrepared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IjkVideoView view = new IjkVideoView(activity, null);
        MpvMediaPlayer player = view.createPlayer();
        HashMap<String, String> headers = new HashMap<>();
        // The headers map carries a User-Agent, so the URI form of setDataSource is exercised with
        // headers.
        headers.put("User-Agent", "okhttp");
        player.setDataSource(activity, Uri.parse("http://media.invalid/1.wav"), headers);
        assertPrepared(player);
        // The path-only setter (IMediaPlayer's other form) also prepares.
        MpvMediaPlayer other = view.createPlayer();
        other.setDataSource("http://media.invalid/1.wav");
        assertPrepared(other);
        // The view is released after both players have prepared.
        view.release();
    }
}
