package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.db.Databases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.async.VodConfig;
import app.network.StandInServer;

/** Watching a video keeps its history row (flag, episode, config); in incognito mode none is kept. */
@RunWith(RobolectricTestRunner.class)
public class WatchSavesHistoryTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    private static void watch(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("key", "cms_json").putExtra("id", id);
        try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup()) {
            // Runs at most 100 rounds until the player has a URL. If none appears, the loop still
            // ends without failing here.
            for (int i = 0; i < 100 && controller.get().playerManager.url == null; i++) KeepFromDetailTest.run(50);
            // Pauses and then stops the activity before the history lookups run.
            controller.pause().stop();
        }
    }

    @Test
    public void watchingKeepsHistoryUnlessIncognito() throws Exception {
        try (StandInServer server = new StandInServer()) {
            KeepFromDetailTest.loadConfig(server.base + "/config.json");
            watch("202");
            History history = History.find("cms_json@@@202");
            assertEquals("星际远航 第二季", history.getVodName());
            assertEquals("直连", history.getVodFlag());
            assertEquals(server.base + "/img/202.png", history.getVodPic());
            assertEquals(VodConfig.currentConfigId(), history.getCid());
            // The row for 202 is the only history row.
            assertEquals(1, History.get().size());

            com.bumptech.glide.d_2.M(true, "incognito");
            try {
                watch("301");
                assertNull(History.find("cms_json@@@301"));
            } finally {
                // The finally turns incognito off again, even when the assertion fails.
                com.bumptech.glide.d_2.M(false, "incognito");
            }
        }
    }
}
