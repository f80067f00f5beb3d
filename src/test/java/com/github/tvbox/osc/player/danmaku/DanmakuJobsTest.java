package com.github.tvbox.osc.player.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.DanmakuApi;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.activity.SettingDanmuActivity;
import com.github.tvbox.osc.ui.activity.TmdbPagesTest;
import com.github.tvbox.osc.util.OkGoHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import app.network.StandInServer;
import app.server.AppServer;
import lifecycle.AppPrefs;

/**
 * Danmaku: the settings screen reached from the settings page, and the danmaku search and episode
 * match for a TMDB episode (the app server's /tmdbdanmu page) over the stand-in server's /api/v2.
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
