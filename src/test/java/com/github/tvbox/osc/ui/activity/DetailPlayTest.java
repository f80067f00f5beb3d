package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ListView;
import android.widget.TextView;

import com.github.ralmelia.utils.d_2;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.cache.CacheManager;
import com.github.tvbox.osc.player.background.BackgroundPlayController;
import com.github.tvbox.osc.player.controller.VodController;
import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;
import com.github.tvbox.osc.subtitle.widget.SimpleSubtitleView;
import com.github.tvbox.osc.ui.fragment.PlayFragment;
import com.github.tvbox.osc.ui.home.HomeDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import app.network.StandInServer;
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * The older detail screen: DetailActivity opened for a site's vod (extras "sourceKey" and "id")
 * loads its detail, hosts PlayFragment, and the fragment plays the first episode: the site's play
 * answer goes through the play flow to the player's video view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DetailPlayTest {

    static String playerUrl(PlayFragment fragment) {
        if (fragment.videoView == null) return null;
        try {
            Field url = BaseVideoView.class.getDeclaredField("mUrl");
            url.setAccessible(true);
            return (String) url.get(fragment.videoView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeScreens() {
        HomeDriver.closeScreens();
    }

    /** Opens DetailActivity on t4_site's vod 203 and waits until its video view got the resolved URL. */
    public static DetailActivity playVod(StandInServer server) throws Exception {
        return playVod(server, "t4_site", "203");
    }

    /** Opens DetailActivity on a site's vod and waits until its video view got the first episode's media. */
    static DetailActivity playVod(StandInServer server, String key, String id) throws Exception {
        VideoPlaybackTest.loadConfig(server.base + "/config.json");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("sourceKey", key).putExtra("id", id);
        String media = server.base + "/media/" + id + "/1.wav";
        // the video view plays on the system MediaPlayer: Robolectric's needs the media's details (any episode, ten minutes)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        DetailActivity detail = HomeDriver.start(DetailActivity.class, intent);
        PlayFragment fragment = detail.playFragment;
        assertTrue(VideoPlaybackTest.waitFor(() -> media.equals(playerUrl(fragment)), 20000));
        return detail;
    }

    @Test
    public void hostsPlayFragmentThatPlaysTheFirstEpisode() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DetailActivity detail = playVod(server);
            assertEquals("海边小镇", detail.vodDetail.name);
            assertEquals(server.base + "/media/203/1.wav", detail.playFragment.flowController.currentUrl);
        }
    }

    /** A CMS site's direct media link (.wav) plays as it is: no parse, and cast out has its address. */
    @Test
    public void playsACmsSiteDirectLink() throws Exception {
        try (StandInServer server = new StandInServer()) {
            PlayFragment fragment = playVod(server, "cms_json", "101").playFragment;
            assertFalse(fragment.flowController.useParse);
            assertEquals(server.base + "/media/101/1.wav", fragment.getPendingUrl());
        }
    }

    /** PiP's actions broadcast VOD_CONTROL: play/pause pauses the player (the action turns to Play), next plays episode 2; leaving PiP leaves the fullscreen it forced. */
    @Test
    public void pipActionsControlThePlayer() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DetailActivity detail = playVod(server);
            PlayFragment fragment = detail.playFragment;
            assertTrue(VideoPlaybackTest.waitFor(fragment.videoView::isPlaying, 5000));
            BackgroundPlayController pip = detail.getBackgroundPlayController();
            pip.enterPip();
            pip.pipBuilder.build().getActions().get(1).getActionIntent().send();
            assertTrue(VideoPlaybackTest.waitFor(() -> !fragment.videoView.isPlaying(), 5000));
            assertEquals("Play", pip.pipBuilder.build().getActions().get(1).getTitle().toString());
            pip.pipBuilder.build().getActions().get(2).getActionIntent().send();
            String next = server.base + "/media/203/2.wav";
            assertTrue(VideoPlaybackTest.waitFor(() -> next.equals(playerUrl(fragment)), 20000));
            assertTrue(detail.fullscreen);
            detail.onPictureInPictureModeChanged(false, detail.getResources().getConfiguration());
            assertFalse(detail.fullscreen);
        }
    }

    /** Robolectric's MediaPlayer keeps no playback params (a device's does): these keep the speed set on the player. */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /** A finger's tap at a point of the window. */
    static void tap(DetailActivity detail, int x, int y) {
        View root = detail.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A key of the remote, through the window as a device delivers it (D-pad keys move the focus). */
    static void key(android.app.Activity screen, int code) {
        ViewRootImpl root = screen.getWindow().getDecorView().getViewRootImpl();
        long t = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The player has its own area beside the details. A tap shows its controls: 倍速, 播放器 and 选集
     * stand whole inside the player, apart, and the remote moves between them; its OK on 倍速 steps
     * the playing video's speed, a touch on 播放器 switches the kernel and plays the episode again,
     * and the controls hide.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = SpeedMediaPlayer.class)
    public void speedAndPlayerButtonsActOnThePlayingVideo() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DetailActivity detail = playVod(server);
            PlayFragment fragment = detail.playFragment;
            VodController controls = fragment.vodController;
            Rect player = new Rect(), name = new Rect();
            assertTrue(detail.binding.previewPlayer.getGlobalVisibleRect(player) && detail.findViewById(R.id.tv_name).getGlobalVisibleRect(name));
            assertFalse(Rect.intersects(player, name));
            assertTrue(VideoPlaybackTest.waitFor(fragment.videoView::isPlaying, 5000));
            assertTrue(controls.getGlobalVisibleRect(player));
            tap(detail, player.centerX(), player.centerY());
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            View[] buttons = {controls.playSpeedText, controls.playPlayerText, controls.chooseSeriesView};
            Rect[] at = new Rect[buttons.length];
            for (int i = 0; i < buttons.length; i++) {
                at[i] = new Rect();
                assertTrue(buttons[i].isShown() && buttons[i].getGlobalVisibleRect(at[i]) && player.contains(at[i]));
                assertEquals(buttons[i].getWidth(), at[i].width());
                for (int j = 0; j < i; j++) assertFalse(Rect.intersects(at[i], at[j]));
            }
            // a TV's window has the focus (Robolectric's has not) and leaves touch mode at the remote's first key
            ((ShadowViewRootImpl) Shadow.extract(detail.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
            key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(controls.playSpeedText.requestFocus());
            key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(controls.playPlayerText.isFocused());
            key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(controls.chooseSeriesView.isFocused());
            key(detail, KeyEvent.KEYCODE_DPAD_LEFT);
            key(detail, KeyEvent.KEYCODE_DPAD_LEFT);
            key(detail, KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals(1.25f, fragment.videoView.getSpeed(), 0.001f);
            int plays = fragment.flowController.retryIndex;
            // the overlay drops a 播放器 tap in the device's first 600 ms (elapsedRealtime)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            tap(detail, at[1].centerX(), at[1].centerY());
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals("系统播放器", controls.playPlayerText.getText().toString());
            assertEquals(0, fragment.playerConfig.getInt("pl"));
            assertTrue(fragment.flowController.retryIndex > plays);
            assertEquals(View.GONE, controls.bottomContainer.getVisibility());
            assertFalse(controls.playSpeedText.isShown() || controls.titleText.isShown());
            // shown again, back hides them and the page stays
            tap(detail, player.centerX(), player.centerY());
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertTrue(controls.playSpeedText.isShown());
            detail.onBackPressed();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertFalse(controls.playSpeedText.isShown() || detail.isFinishing());
        }
    }

    /** A T4 play answer names the episode's danmaku: switched on (弹幕), its comments load and show. */
    @Test
    public void showsTheDanmakuOfThePlayAnswer() throws Exception {
        try (StandInServer server = new StandInServer()) {
            PlayFragment fragment = playVod(server, "t4_site", "301").playFragment;
            assertEquals(server.base + "/api/v2/comment/301001?format=xml", fragment.danmakuUrl);
            fragment.vodController.danmakuText.performClick();
            TvDanmakuHelper helper = fragment.vodController.danmakuHelper;
            assertTrue(VideoPlaybackTest.waitFor(() -> helper.state.get() == TvDanmakuHelper.State.READY, 20000));
            assertTrue(fragment.vodController.danmakuView.isShown());
        }
    }

    static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 字幕 → 本地字幕 → a file: the cue at the player's position shows, the path is kept for the episode. */
    @Test
    public void showsAPickedLocalSubtitle() throws Exception {
        File srt = new File(Environment.getExternalStorageDirectory(), "ep1.srt");
        Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:00:30,000\n海边的第一句\n\n".getBytes(StandardCharsets.UTF_8));
        try (StandInServer server = new StandInServer()) {
            PlayFragment fragment = playVod(server).playFragment;
            fragment.vodController.zimuSelectText.performClick();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    v -> v instanceof TextView && "本地字幕".contentEquals(((TextView) v).getText())).performClick();
            ShadowLooper.idleMainLooper();
            ListView files = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
            int row = 0;
            while (!"ep1.srt".equals(files.getAdapter().getItem(row))) row++;
            files.performItemClick(null, row, row);
            SimpleSubtitleView view = fragment.vodController.subtitleView;
            assertTrue(VideoPlaybackTest.waitFor(() -> "海边的第一句".contentEquals(view.getText()), 10000));
            assertEquals(srt.getAbsolutePath(), CacheManager.getCache(d_2.md5(fragment.subtitleCacheKey)));
        }
    }

    /** 重播 after the last episode ended (the player not ready) plays the episode again from scratch, its subtitle entry cleared. */
    @Test
    public void replayAfterTheLastEpisodeEndedPlaysItAgain() throws Exception {
        try (StandInServer server = new StandInServer()) {
            PlayFragment fragment = playVod(server, "cms_json", "102").playFragment;
            assertTrue(VideoPlaybackTest.waitFor(fragment.videoView::isPlaying, 5000));
            fragment.videoView.seekTo(599000);
            assertTrue(VideoPlaybackTest.waitFor(() -> !fragment.videoView.isInPlaybackState(), 20000));
            int plays = fragment.flowController.retryIndex;
            fragment.vodController.playRetry.performClick();
            assertTrue(VideoPlaybackTest.waitFor(() -> fragment.flowController.retryIndex > plays && fragment.videoView.isPlaying(), 20000));
            assertNull(CacheManager.getCache(d_2.md5(fragment.subtitleCacheKey)));
        }
    }

    /** A line whose stream fails three times in a row (two same-URL retries, then the third) gives way to the next line. */
    @Test
    public void aStreamFailingThreeTimesMovesToTheNextLine() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DetailActivity detail = playVod(server, "cms_json", "201");
            // the next three streams fail 100 ms in (episode 2 on 直连: the play and its two same-URL retries)
            AtomicInteger fails = new AtomicInteger(3);
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
                if (fails.getAndDecrement() > 0) info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return info;
            });
            detail.selectEpisode(1);
            String media = server.base + "/media/201/2.wav";
            assertTrue(VideoPlaybackTest.waitFor(() -> "page".equals(detail.vodDetail.playFlag)
                    && media.equals(playerUrl(detail.playFragment)) && detail.playFragment.videoView.isPlaying(), 20000));
            assertEquals(-1, fails.get());
        }
    }

    /** A vod whose type is only commas opens its detail: the type label shows empty. */
    @Test
    public void bindsAVodWhoseTypeIsOnlyCommas() throws Exception {
        try (StandInServer server = new StandInServer()) {
            DetailActivity detail = playVod(server);
            // the site's detail answer, as SiteViewModel reads it
            Vod vod = Result.fromJson("{\"list\":[{\"vod_id\":\"203\",\"vod_name\":\"海边小镇\",\"type_name\":\",\","
                    + "\"vod_play_from\":\"直连\",\"vod_play_url\":\"第1集$" + server.base + "/media/203/1.wav\"}]}").getList().get(0);
            vod.setVodFlags();
            detail.onDetail("t4_site", vod);
            TextView type = detail.findViewById(R.id.tv_type);
            assertEquals(",", detail.vodDetail.type);
            assertEquals("", type.getText().toString());
            assertEquals(View.VISIBLE, type.getVisibility());
        }
    }
}
