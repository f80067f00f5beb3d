/*
 * Checks that picking a saved History row on the history page starts VideoActivity, which prepares
 * playback at the saved episode URL and position. The test loads config.json and saves one History
 * row for that config. It clicks the first row of the laid-out list and builds VideoActivity from
 * the Intent that the click started. onPlayerEvent is registered on the default EventBus only
 * while that activity lives. On each PREPARE event it records url@startPosition into played, and
 * the test polls that list.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.db.Databases;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.async.VodConfig;
import event.PlayerEvent;
import app.network.StandInServer;

/** A video picked from the history opens at the saved episode and position. */
@RunWith(RobolectricTestRunner.class)
public class HistoryResumeTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    /**
     * Assigned before the subscriber is registered, so onPlayerEvent can always read its
     * playerManager.
     */
    private VideoActivity player;
    private final List<String> played = new ArrayList<>();

    /** What the player is handed: the media URL and where it starts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent event) {
        // Only PREPARE events count; for the saved row the first entry must read server.base +
        // "/media/201/2.wav@60000".
        if (event.type == PlayerEvent.PREPARE) played.add(player.playerManager.url + "@" + player.playerManager.startPosition);
    }

    @Test
    public void historyRowResumesEpisodeAndPosition() throws Exception {
        try (StandInServer server = new StandInServer()) {
            KeepFromDetailTest.loadConfig(server.base + "/config.json");
            History history = new History();
            history.setKey("cms_json@@@201");
            history.setCid(VodConfig.currentConfigId());
            history.setVodName("长安十二时辰");
            history.setVodFlag("直连");
            history.setVodRemarks("第2集");
            history.setEpisodeUrl(server.base + "/media/201/2.wav");
            history.setPosition(60000);
            history.setSpeed(1.0f);
            history.setCreateTime(System.currentTimeMillis());
            history.save();

            Intent next;
            try (ActivityController<HistoryActivity> list = Robolectric.buildActivity(HistoryActivity.class).setup()) {
                RecyclerView grid = KeepScreenTest.laidOut(list.get().binding.listView);
                // Position 0 is the only saved row.
                grid.getLayoutManager().findViewByPosition(0).performClick();
                next = shadowOf(list.get()).getNextStartedActivity();
            }
            // Built but not yet set up, so player can be captured and this test registered before
            // any lifecycle callback can post PREPARE.
            ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, next);
            player = controller.get();
            EventBus.getDefault().register(this);
            try {
                controller.setup();
                // Polls at most 100 rounds of 50 ms, about 5 s, and stops as soon as one entry
                // arrives; if none arrives, played.get(0) throws instead of asserting.
                for (int i = 0; i < 100 && played.isEmpty(); i++) KeepFromDetailTest.run(50);
                assertEquals(server.base + "/media/201/2.wav@60000", played.get(0));
            } finally {
                // Unregistering in finally keeps this instance off the shared default EventBus
                // even when the assertion fails.
                EventBus.getDefault().unregister(this);
                controller.close();
            }
        }
    }
}
