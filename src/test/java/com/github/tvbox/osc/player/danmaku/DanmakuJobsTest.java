package com.github.tvbox.osc.player.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.DanmakuApi;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.event.RefreshEvent;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.activity.SettingDanmuActivity;
import com.github.tvbox.osc.ui.activity.TmdbPagesTest;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.util.OkGoHelper;

import com.google.android.material.slider.Slider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import app.network.StandInServer;
import app.server.AppServer;
import app.ui.actions.DanmakuCallback;
import app.ui.actions.DanmakuLoadTask;
import lifecycle.AppPrefs;

/**
 * Danmaku: the settings screen reached from the settings page (its size and speed reach the player),
 * the player's danmaku auto match, and the danmaku search and episode match for a TMDB episode (the
 * app server's /tmdbdanmu page) over the stand-in server's /api/v2.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DanmakuJobsTest {

    @After
    public void tearDown() {
        OkGoHelper.hostReplacements.clear();
    }

    @Test
    public void settingsScreenTogglesAndSlidersPersist() throws Exception {
        Intent next;
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            controller.get().findViewById(R.id.setting_danmu).performClick();
            next = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(SettingDanmuActivity.class.getName(), next.getComponent().getClassName());
        }
        try (ActivityController<SettingDanmuActivity> controller =
                     Robolectric.buildActivity(SettingDanmuActivity.class, next).setup()) {
            SettingDanmuActivity page = controller.get();
            boolean enabled = AppPrefs.isDanmuEnabled();
            String before = page.binding.enableText.getText().toString();
            page.binding.enableLayout.performClick();
            assertEquals(!enabled, AppPrefs.isDanmuEnabled());
            assertTrue(!before.equals(page.binding.enableText.getText().toString()));
            // the remote's right key on the speed slider, one step up from its stored value
            int speed = AppPrefs.getSpeedLevel();
            page.binding.speedSlider.requestFocus();
            page.binding.speedSlider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            page.binding.speedSlider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            assertEquals(speed + 1, AppPrefs.getSpeedLevel());
            assertTrue(page.binding.speedText.getText().toString(), page.binding.speedText.getText().toString().endsWith(": 快"));
            page.binding.fontSizeSlider.requestFocus();
            page.binding.fontSizeSlider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            page.binding.fontSizeSlider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            assertEquals(17, AppPrefs.getFontSize());
            for (Slider slider : new Slider[]{page.binding.opacitySlider, page.binding.lineSpacingSlider}) {
                slider.requestFocus();
                slider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                slider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            page.binding.autoHideLayout.performClick();
            page.binding.enableLayout.performClick();
        }
        // the player's danmaku engine takes the size (17 sp of 16 is the scale), speed (level 2 of 0-3 is 7 of 1-10),
        // opacity (91 %) and lines (4); with auto hide the danmaku view hides while the player stands still
        try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup()) {
            VideoActivity video = controller.get();
            assertEquals(17 / 16f, video.danmakuContext.scaleTextSize, 0.001f);
            assertEquals(6f / 7, video.danmakuContext.scrollSpeedFactor, 0.001f);
            assertEquals(0.91f, video.danmakuContext.transparency, 0.001f);
            assertEquals(Map.of(BaseDanmaku.TYPE_SCROLL_RL, 4), video.danmakuContext.maximumLines);
            video.playerManager.onIsPlayingChanged(false);
            assertEquals(View.INVISIBLE, video.binding.danmakuView.getVisibility());
            video.playerManager.onIsPlayingChanged(true);
            assertEquals(View.VISIBLE, video.binding.danmakuView.getVisibility());
        }
    }

    /** Settings: a danmaku server is entered, shown, kept in the server list and reset. */
    @Test
    public void danmakuServerSetting() throws Exception {
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            SettingActivity page = controller.get();
            page.binding.icon1.performClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.EditText input = find(dialog.getWindow().getDecorView(), android.widget.EditText.class);
            input.setText("http://danmu.test/");
            dialog.findViewById(R.id.infoView).performClick();
            TmdbPagesTest.run(200);
            assertEquals("http://danmu.test/", AppPrefs.getDanmuHost());
            assertEquals("http://danmu.test/", page.binding.text1.getText().toString());
            // reset: back to the default server
            page.binding.icon2.performClick();
            assertEquals("", AppPrefs.getDanmuHost());
            assertEquals(page.getDanmuHostText(), page.binding.text1.getText().toString());
            // the servers list keeps the one entered; picking it sets it again
            page.binding.row5Layout.performClick();
            TmdbPagesTest.run(300);
            androidx.recyclerview.widget.RecyclerView list = find(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                    .getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
            assertEquals(java.util.List.of("http://danmu.test/"), TmdbPagesTest.texts(list, new java.util.ArrayList<>()));
            find(list.getChildAt(0), TextView.class).performClick();
            assertEquals("http://danmu.test/", AppPrefs.getDanmuHost());
            assertEquals("http://danmu.test/", page.binding.text1.getText().toString());
        }
    }

    /** Lets the main looper (its clock in steps of step ms) and background work run until done, at most 300 steps. */
    static boolean waitFor(long step, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The texts of the comments the player's danmaku view was prepared with. */
    static List<String> shown(VideoActivity video) {
        List<String> texts = new ArrayList<>();
        IDanmakus danmakus = video.binding.danmakuView.getDanmakus();
        if (danmakus != null) {
            for (BaseDanmaku item : danmakus.getCollection()) texts.add(item.text.toString());
        }
        return texts;
    }

    /** The movie 深海追踪 (one episode) as the app opens it. */
    static Intent deepSea() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("key", "cms_json").putExtra("id", "103").putExtra("name", "深海追踪");
    }

    /**
     * Playing an episode with danmaku on: the player searches the danmaku server for the title,
     * takes the show, finds the playing episode among its episodes and hands its comments to the
     * danmaku view; an episode picked in the danmaku search dialog (RefreshEvent) replaces them.
     */
    @Test
    public void playerAutoMatchesDanmakuAndLoadsPickedEpisode() throws Exception {
        try (StandInServer server = new StandInServer()) {
            TmdbPagesTest.loadConfig(server);
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, deepSea()).setup()) {
                VideoActivity video = controller.get();
                // the match waits for a video height first (up to 24 s; the stand-in media is audio)
                assertTrue(waitFor(200, () -> !shown(video).isEmpty()));
                assertEquals(List.of("潜水艇出发", "好深"), shown(video));
                assertEquals(4010, video.danmakuMatchIndex);
                RefreshEvent.post(DanmakuApi.episodeUrl(301001));
                assertTrue(waitFor(200, () -> shown(video).contains("开场了")));
                assertEquals(List.of("开场了", "前排"), shown(video));
            }
        }
    }

    /** A candidate show the server cannot list (DanmakuRetryTask): the next candidate is tried. */
    @Test
    public void failedDanmakuCandidateFallsToNext() throws Exception {
        try (StandInServer server = new StandInServer()) {
            TmdbPagesTest.loadConfig(server);
            com.bumptech.glide.d_2.M(false, "danmu_auto");
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, deepSea()).setup()) {
                VideoActivity video = controller.get();
                assertTrue(waitFor(50, () -> video.playerManager.url != null));
                ArrayList<DanmakuAnime> candidates = new ArrayList<>();
                for (int id : new int[]{9999, 4010}) {
                    candidates.add(new com.google.gson.Gson().fromJson("{\"animeId\":" + id + "}", DanmakuAnime.class));
                }
                long token = video.danmakuCheckedEpisodeId;
                DanmakuCallback owner = new DanmakuCallback(video, token, 0, "深海追踪", null, null);
                VideoActivity.tryDanmakuAnime(video, candidates, 0, token, new DanmakuLoadTask(owner, null, null, token, candidates));
                assertTrue(waitFor(200, () -> !shown(video).isEmpty()));
                assertEquals(List.of("潜水艇出发", "好深"), shown(video));
            }
        }
    }

    static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void episodeDanmakuSearchAndMatch() throws Exception {
        try (StandInServer server = new StandInServer()) {
            TmdbPagesTest.loadConfig(server);
            com.bumptech.glide.d_2.M(true, "tmdb_debug");
            AppServer.instance.start();
            try {
                String base = AppServer.instance.getAddress(true) + "/tmdbdanmu/api/";
                // season 2 of the TMDB show: the danmaku show of that season is picked
                JsonObject found = JsonParser.parseString(get(base + "danmaku-search?key=tv/1002&season=2&episode=2")).getAsJsonObject();
                assertEquals(2, found.getAsJsonArray("items").size());
                assertEquals(2020, found.get("matched").getAsInt());
                // its episodes, and the one of the TMDB episode (by air date)
                JsonObject match = JsonParser.parseString(get(base + "danmaku-match?id=2020&key=tv/1002&season=2&episode=2")).getAsJsonObject();
                assertEquals(2, match.getAsJsonArray("items").size());
                assertEquals(202002, match.get("matched").getAsInt());
                // the matched episode's comments load from the danmaku server
                assertTrue(get(DanmakuApi.episodeUrl(202001)).contains(">第二季来了</d>"));
                // an invalid target is refused before any call
                assertEquals("missing or invalid TMDB target",
                        JsonParser.parseString(get(base + "danmaku-search?key=tv/01&episode=1")).getAsJsonObject().get("error").getAsString());
            } finally {
                AppServer.instance.stop();
            }
        }
    }
}
