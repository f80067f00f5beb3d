/*
 * Tests controls that VideoActivity's control bar opens once the player has been given a URL. The
 * class runs in Robolectric's PAUSED looper mode, where main-thread work runs only as the looper
 * is advanced. Each test loads config.json through VideoPlaybackTest.loadConfig and opens a vod
 * with VideoPlaybackTest.open. The read-ahead row of the settings panel steps from 30 to 60 s and
 * stores 60 as the user's setting. The speed label steps from 1.0 to 1.25, and the history row
 * keeps that speed after pause. For a vod the site lacks there is no history, and the scale label
 * still advances the scale mode by one.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.StandInServer;
import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;

/**
 * The player settings panel of the video screen: its button in the control bar opens the panel
 * with the player's values; a row steps its value, which is stored as the user's setting.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayerSettingsPanelTest {

    @Test
    public void panelOpensAndStepsReadAhead() throws Exception {
        try (StandInServer server = new StandInServer()) {
            VideoPlaybackTest.loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                    VideoPlaybackTest.open("cms_json", "102", "山城往事")).setup()) {
                VideoActivity video = controller.get();
                // Waits up to 15000 ms until the player has been handed a media URL.
                assertTrue(VideoPlaybackTest.waitFor(() -> video.playerManager.url != null, 15000));
                assertTrue(video.findViewById(R.id.video_setting).performClick());
                Dialog panel = ShadowDialog.getLatestDialog();
                assertTrue(panel.isShowing());
                TextView readAhead = panel.findViewById(R.id.read_ahead_text);
                assertTrue(readAhead.getText().toString(), readAhead.getText().toString().endsWith(": 30 s"));
                // One click steps 30 to 60; the player field, the label and the stored setting
                // must all follow.
                assertTrue(readAhead.performClick());
                assertEquals(60, video.playerManager.readAheadSeconds);
                assertTrue(readAhead.getText().toString(), readAhead.getText().toString().endsWith(": 60 s"));
                assertEquals(60, PlaybackSettings.loadSettings(1, null).getValue(PlaybackOption.READ_AHEAD));
            }
        }
    }

    /** The speed button steps the playing speed by a quarter; the speed is kept with the video's history. */
    @Test
    public void speedButtonStepsAndKeepsSpeed() throws Exception {
        try (StandInServer server = new StandInServer()) {
            VideoPlaybackTest.loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                    VideoPlaybackTest.open("cms_json", "104", "Moonlight Road")).setup()) {
                VideoActivity video = controller.get();
                assertTrue(VideoPlaybackTest.waitFor(() -> video.playerManager.url != null, 15000));
                video.playerManager.pause();
                assertTrue(video.binding.control.speedText.performClick());
                // One quarter step from the default 1.0 gives 1.25.
                assertEquals("1.25", video.binding.control.speedText.getText().toString());
                assertEquals(1.25f, video.playerManager.getSpeed(), 0.001f);
                // The activity's onPause must write the current speed into the history row for
                // cms_json@@@104.
                controller.pause();
                assertEquals(1.25f, History.find("cms_json@@@104").getSpeed(), 0.001f);
            }
        }
    }

    /** The scale button before the video has a history (a vod the site does not have): the next scale applies. */
    @Test
    public void scaleButtonWithoutHistory() throws Exception {
        try (StandInServer server = new StandInServer()) {
            VideoPlaybackTest.loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                    VideoPlaybackTest.open("cms_json", "999", "")).setup()) {
                VideoActivity video = controller.get();
                // Id 999 is not on the site, so the test waits up to 10 s for a toast before
                // checking that no history was made.
                assertTrue(VideoPlaybackTest.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
                assertNull(video.history);
                // Read before the click; the view's scale mode must then be this plus one, for
                // example 0 becomes 1.
                int scale = video.playerManager.settings.get(PlaybackOption.SCALE);
                assertTrue(video.binding.control.scaleText.performClick());
                assertEquals(scale + 1, video.getPlayerView().scaleMode);
            }
        }
    }
}
