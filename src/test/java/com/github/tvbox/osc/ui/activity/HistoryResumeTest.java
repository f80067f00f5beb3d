package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.async.VodConfig;
import app.network.StandInServer;

/** A video picked from the history opens at the saved episode and position. */
@RunWith(RobolectricTestRunner.class)
public class HistoryResumeTest {

    @Test
    public void historyRowResumesEpisodeAndPosition() throws Exception {
        try (StandInServer server = new StandInServer()) {
            KeepFromDetailTest.loadConfig(server.base + "/config.json");
            History history = new History();
            history.setKey("cms_json@@@203");
            history.setCid(VodConfig.currentConfigId());
            history.setVodName("海边小镇");
            history.setVodFlag("直连");
            history.setVodRemarks("第3集");
            history.setEpisodeUrl(server.base + "/media/203/3.wav");
            history.setPosition(60000);
            history.setSpeed(1.0f);
            history.setCreateTime(System.currentTimeMillis());
            history.save();

            Intent next;
            try (ActivityController<HistoryActivity> list = Robolectric.buildActivity(HistoryActivity.class).setup()) {
                RecyclerView grid = KeepScreenTest.laidOut(list.get().binding.listView);
                grid.getLayoutManager().findViewByPosition(0).performClick();
                next = shadowOf(list.get()).getNextStartedActivity();
            }
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, next).setup()) {
                VideoActivity activity = controller.get();
                // the play answer sets the start position; the 1 s stand-in media then ends
                for (int i = 0; i < 100 && activity.playerManager.startPosition != 60000; i++) KeepFromDetailTest.run(50);
                Episode playing = null;
                for (Object item : activity.episodeAdapter.c) if (((Episode) item).isActivated()) playing = (Episode) item;
                assertEquals("第3集", playing.getName());
                assertEquals(60000, activity.playerManager.startPosition);
            }
        }
    }
}
