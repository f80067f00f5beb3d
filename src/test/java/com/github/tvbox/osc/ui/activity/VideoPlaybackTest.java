package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.async.VodConfig;
import app.network.StandInServer;

/**
 * Video detail and playback: VideoActivity opened for a site's vod shows its detail, lists the
 * flags and episodes and starts the player on the played episode's URL.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoPlaybackTest {

    static final class Loaded extends com.google.android.material.datepicker.c {
        boolean done;
        String error;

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
        waitFor(() -> callback.done, 10000);
        assertEquals(null, callback.error);
    }

    static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    static Intent open(String key, String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("key", key).putExtra("id", id).putExtra("name", name);
    }

    @Test
    public void opensDetailAndPlaysFirstEpisode() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller =
                         Robolectric.buildActivity(VideoActivity.class, open("cms_json", "201", "长安十二时辰")).setup()) {
                VideoActivity video = controller.get();
                assertTrue(waitFor(() -> video.playerManager.prepared, 15000));
                assertEquals("长安十二时辰", video.binding.endText.getText().toString());
                List<String> flags = new ArrayList<>();
                for (Object f : video.flagAdapter.c) flags.add(((Flag) f).getFlag());
                assertEquals(List.of("直连", "page"), flags);
                assertEquals(3, video.episodeAdapter.c.size());
                assertTrue(((Episode) video.episodeAdapter.c.get(0)).isActivated());
                assertEquals(server.base + "/media/201/1.wav", video.playerManager.url);
            }
        }
    }
}
