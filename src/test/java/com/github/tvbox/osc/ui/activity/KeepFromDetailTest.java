/*
 * Tests the keep button of VideoActivity and holds two helpers other tests share. loadConfig loads
 * a config URL through VodConfig and waits on a Loaded callback, and run pumps the main looper for
 * a given time. The test opens vod 203 of site cms_json while a KeepActivity is already open and
 * waits for the detail to show. It then presses keep twice. The first press stores a Keep with
 * name, site name and picture, and the open favourites list grows to one. The second press removes
 * it and that list empties.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.db.Databases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.async.VodConfig;
import app.network.StandInServer;

/** The detail screen: the keep button favourites the video shown, a second press removes it. */
@RunWith(RobolectricTestRunner.class)
public class KeepFromDetailTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    /**
     * A only sets done; x stores its message in error and sets done. The fields are volatile
     * because the polling loop reads them while another thread may write them.
     */
    static final class Loaded extends com.google.android.material.datepicker.c {
        volatile boolean done;
        volatile String error;

        @Override
        public void A() {
            done = true;
        }

        @Override
        public void x(String message) {
            error = message;
            done = true;
        }
    }

    static void loadConfig(String url) throws InterruptedException {
        Loaded callback = new Loaded();
        VodConfig.loadConfig(Config.find(url, 0), callback);
        // Polls at most 500 times at 20 ms, about 10 s, idling the main looper each round so a
        // callback posted to the main thread can run; a timeout fails on done, a reported message
        // fails on error.
        for (int i = 0; i < 500 && !callback.done; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(callback.done);
        assertNull(callback.error);
    }

    static void run(long millis) throws InterruptedException {
        // Steps in 50 ms rounds, so the time is rounded up to a multiple of 50: run(3000) makes 60
        // rounds, run(1) makes one, and zero or a negative value makes none.
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void keepButtonFavouritesTheVideo() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                    .putExtra("key", "cms_json").putExtra("id", "203").putExtra("name", "海边小镇");
            // the favourites page under the detail page follows the change
            try (ActivityController<KeepActivity> keeps = Robolectric.buildActivity(KeepActivity.class).setup();
                 ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup()) {
                VideoActivity activity = controller.get();
                // Gives the detail page about 3 s to load the vod from the server.
                run(3000);
                assertEquals("海边小镇", activity.binding.nameText.getText().toString());

                activity.binding.keepButton.performClick();
                // Keeps are stored under key "site@@@id", here "cms_json@@@203".
                Keep keep = Keep.find("cms_json@@@203");
                assertNotNull(keep);
                assertEquals("海边小镇", keep.getVodName());
                assertEquals("JSON 站", keep.getSiteName());
                assertEquals(server.base + "/img/203.png", keep.getVodPic());
                assertEquals(1, Keep.getVod().size());
                // The KeepActivity opened first must see the change without being restarted.
                assertEquals(1, keeps.get().adapter.getItemCount());

                activity.binding.keepButton.performClick();
                // The second press deletes the row rather than saving a duplicate.
                assertNull(Keep.find("cms_json@@@203"));
                assertEquals(0, keeps.get().adapter.getItemCount());
            }
        }
    }
}
