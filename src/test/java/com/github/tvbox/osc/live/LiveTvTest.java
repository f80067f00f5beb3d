package com.github.tvbox.osc.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.home.HomeDriver;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.async.CredentialKeys;
import app.network.StandInServer;

/**
 * Live TV from the home screen: the home menu opens LiveActivity on the config's first live
 * source (the stand-in server's m3u): groups and channels listed, the first channel played, its
 * programmes of the day shown; the remote switches channels; a past programme plays through the
 * channel's catch-up, a future one can't be opened; the settings' live list picks another source
 * (txt with an XMLTV guide); the settings' live config (an m3u) is the live source and stays over
 * later VOD configs; a long press keeps a channel in the favourites; left/right pick a channel's
 * source; a locked group asks its password; a config without lives closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveTvTest {
    private TimeZone zone;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A zone where it is now about 15:00, so that the day's morning programmes are past.
        zone = TimeZone.getDefault();
        int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", offset > 14 ? offset - 24 : offset)));
        // A fresh process's live config (statics outlive one test here).
        CredentialKeys.helper = new app.async.CredentialHelper();
        server = new StandInServer();
        Config.find(server.base + "/config.json", 0).update();
    }

    @After
    public void tearDown() {
        HomeDriver.closeScreens();
        server.close();
        TimeZone.setDefault(zone);
    }

    @Test
    public void homeMenuOpensLiveAndPlaysFirstChannel() throws Exception {
        LiveActivity live = openLive(home());
        assertEquals(List.of(live.getString(R.string.live_keep_group), "央视", "卫视"), texts(live.binding.group));
        assertEquals(List.of("CCTV1", "CCTV5"), texts(live.binding.channel));
        assertEquals("CCTV1", live.binding.info.getText().toString());
        assertPlaying(live, "/media/live/cctv1.wav");
        List<String> epg = texts(live.binding.epg);
        assertEquals(8, epg.size());
        assertTrue(epg.toString(), epg.contains("19:00-20:00  新闻联播"));

        click(live.binding.group, "卫视");
        assertEquals(List.of("湖南卫视"), texts(live.binding.channel));
        click(live.binding.channel, "湖南卫视");
        assertEquals("湖南卫视", live.binding.info.getText().toString());
        assertPlaying(live, "/media/live/hunan.wav");
    }

    @Test
    public void remoteSwitchesChannelsOnceListsAreHidden() throws Exception {
        LiveActivity live = openLive(home());
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.binding.lists.getVisibility());
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("CCTV5", live.binding.info.getText().toString());
        assertPlaying(live, "/media/live/cctv5.wav");
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlaying(live, "/media/live/cctv1.wav");
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying(live, "/media/live/cctv5.wav");
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, live.binding.lists.getVisibility());
    }

    @Test
    public void remoteSwitchesSourceOfChannelAndLockedGroupAsksPassword() throws Exception {
        // A config file whose live source is a local txt playlist: a channel with two sources
        // ("url#url") and a group locked by a password ("name_pass").
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("live2");
        java.nio.file.Path playlist = dir.resolve("live.txt");
        java.nio.file.Files.writeString(playlist, "央视,#genre#\nCCTV1," + server.base + "/media/live/cctv1.wav#"
                + server.base + "/media/live/cctv5.wav\nCCTV5," + server.base + "/media/live/cctv5.wav\n私密_1234,#genre#\n湖南卫视," + server.base + "/media/live/hunan.wav\n");
        java.nio.file.Path config = dir.resolve("config.json");
        java.nio.file.Files.writeString(config, "{\"sites\":[{\"key\":\"cms_json\",\"name\":\"JSON 站\",\"type\":1,\"api\":\""
                + server.base + "/api/json\"}],\"lives\":[{\"name\":\"本地文件\",\"url\":\"file://" + playlist + "\"}]}");
        for (java.nio.file.Path path : List.of(dir, playlist, config)) path.toFile().deleteOnExit();
        Config.find("file://" + config, 0).update();
        LiveActivity live = openLive(home());
        assertEquals(List.of(live.getString(R.string.live_keep_group), "央视", "私密"), texts(live.binding.group));
        assertPlaying(live, "/media/live/cctv1.wav");
        key(live, KeyEvent.KEYCODE_BACK);
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertPlaying(live, "/media/live/cctv5.wav");
        assertEquals("CCTV1", live.binding.info.getText().toString());
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertPlaying(live, "/media/live/cctv1.wav");
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertPlaying(live, "/media/live/cctv5.wav");
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("CCTV5", live.binding.info.getText().toString());

        // unlocking lists the group's channels; the channel being watched keeps playing
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        click(live.binding.group, "私密");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        edit(ask.getWindow().getDecorView()).setText("1234");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(1500);
        assertEquals(List.of("湖南卫视"), texts(live.binding.channel));
        assertEquals("CCTV5", live.binding.info.getText().toString());
    }

    @Test
    public void pastProgrammePlaysCatchupAndRunningOneLive() throws Exception {
        LiveActivity live = openLive(home());
        click(live.binding.epg, "06:00-09:00  朝闻天下");
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        assertEquals("CCTV1 · 朝闻天下", live.binding.info.getText().toString());
        assertPlaying(live, "/media/live/cctv1.wav?playseek=" + day + "060000-" + day + "090000");
        click(live.binding.epg, "19:00-20:00  新闻联播");
        assertEquals("CCTV1 · 朝闻天下", live.binding.info.getText().toString());
        assertPlaying(live, "/media/live/cctv1.wav?playseek=" + day + "060000-" + day + "090000");
        click(live.binding.epg, "12:30-19:00  今日说法");
        assertEquals("CCTV1", live.binding.info.getText().toString());
        assertPlaying(live, "/media/live/cctv1.wav");
    }

    @Test
    public void settingsLiveListPicksSourceWithXmlGuide() throws Exception {
        HomeActivity home = home();
        SettingActivity setting = HomeDriver.start(SettingActivity.class, new Intent(home, SettingActivity.class));
        setting.findViewById(R.id.setting_list_select).performClick();
        run(500);
        RecyclerView list = recycler(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(List.of("本地直播", "本地直播 TXT"), texts(list));
        click(list, "本地直播 TXT");
        assertEquals("本地直播 TXT", CredentialKeys.helper.getCurrent().getName());
        // A guide kept from a year ago (same day of the month), without today's programmes, is fetched anew.
        java.io.File stale = com.bumptech.glide.c.u("epg.xml.gz");
        try (java.io.OutputStream out = new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(stale))) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tv></tv>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        lastYear.add(java.util.Calendar.YEAR, -1);
        assertTrue(stale.setLastModified(lastYear.getTimeInMillis()));

        LiveActivity live = waitForChannels(HomeDriver.start(LiveActivity.class, new Intent(setting, LiveActivity.class)));
        assertEquals(List.of("CCTV1", "CCTV5"), texts(live.binding.channel));
        assertPlaying(live, "/media/live/cctv1.wav");
        // The txt source's guide is the gzip XMLTV file (times in the server's zone), merged into the channels.
        List<String> epg = texts(live.binding.epg);
        assertTrue(epg.toString(), epg.stream().anyMatch(row -> row.endsWith("  新闻联播")));
    }

    @Test
    public void settingsLiveConfigIsLiveSourceOverLaterVodConfigs() throws Exception {
        HomeActivity home = home();
        SettingActivity setting = HomeDriver.start(SettingActivity.class, new Intent(home, SettingActivity.class));
        enterConfig(setting, R.id.setting_live, server.base + "/live.m3u");
        enterConfig(setting, R.id.setting_vod, server.base + "/config2.json");
        assertEquals(1, CredentialKeys.helper.getList().size());
        assertEquals(server.base + "/live.m3u", CredentialKeys.helper.getCurrent().getUrl());
        LiveActivity live = openLive(home);
        assertEquals(List.of("CCTV1", "CCTV5"), texts(live.binding.channel));
        assertPlaying(live, "/media/live/cctv1.wav");
    }

    @Test
    public void longPressKeepsChannelInFavourites() throws Exception {
        HomeActivity home = home();
        LiveActivity live = openLive(home);
        String favourites = live.getString(R.string.live_keep_group);
        longPress(live.binding.channel, "CCTV5");
        assertEquals(live.getString(R.string.hm_keep_add), ShadowToast.getTextOfLatestToast());
        click(live.binding.group, favourites);
        assertEquals(List.of("CCTV5"), texts(live.binding.channel));

        // Kept across visits: the next live screen lists it again; a second press removes it.
        live.finish();
        live = openLive(home);
        click(live.binding.group, favourites);
        assertEquals(List.of("CCTV5"), texts(live.binding.channel));
        longPress(live.binding.channel, "CCTV5");
        assertEquals(live.getString(R.string.hm_keep_del), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), texts(live.binding.channel));
    }

    @Test
    public void configWithoutLivesClosesLiveScreen() throws Exception {
        Config.find(server.base + "/config2.json", 0).update();
        HomeActivity home = HomeDriver.start(HomeActivity.class, new Intent());
        run(3000);
        LiveActivity live = openLive(home);
        assertEquals(live.getString(R.string.live_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
    }

    private HomeActivity home() throws Exception {
        HomeActivity home = HomeDriver.start(HomeActivity.class, new Intent());
        for (int i = 0; i < 100 && CredentialKeys.helper.getList().size() < 2; i++) run(100);
        run(500);
        return home;
    }

    /** The home menu (menu key) and its live entry. */
    private LiveActivity openLive(HomeActivity home) throws Exception {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        run(300);
        HomeDriver.pickMenu(2);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        return waitForChannels(HomeDriver.start(LiveActivity.class, next));
    }

    private static LiveActivity waitForChannels(LiveActivity live) throws Exception {
        for (int i = 0; i < 100 && (live.binding.channel.getChildCount() == 0 || live.binding.epg.getChildCount() == 0); i++) run(100);
        run(300);
        return live;
    }


    /** A settings config row: its dialog takes the URL, OK loads it. */
    private static void enterConfig(SettingActivity setting, int row, String url) throws Exception {
        setting.findViewById(row).performClick();
        run(300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.text)).setText(url);
        dialog.findViewById(R.id.action_button).performClick();
        run(3000);
    }

    private static void assertPlaying(LiveActivity live, String path) throws Exception {
        for (int i = 0; i < 60 && !live.player.prepared; i++) run(50);
        assertEquals(live.player.url, path.startsWith("/") ? path : "/" + path,
                live.player.url.substring(live.player.url.indexOf("/", "http://".length())));
        assertTrue(live.player.prepared);
    }

    private static void key(Activity activity, int code) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        run(1000);
    }

    private static void longPress(ViewGroup list, String text) throws Exception {
        row(list, text).performLongClick();
        run(1500);
    }

    private static void click(ViewGroup list, String text) throws Exception {
        row(list, text).performClick();
        run(1500);
    }

    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) return row;
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static EditText edit(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Lets the main looper and background work run for about the given time. */
    private static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
