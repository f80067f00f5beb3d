/*
 * Robolectric tests that drive VodController through the same calls a player screen makes and
 * check the visible result. The overlay helper builds each controller inside a real view tree and
 * plugs in Calls, which records every listener callback as a short string. A test then clicks,
 * taps or feeds progress, runs the main looper's clock forward where timers are involved, and
 * compares view state and the recorded strings. The danmaku test polls the helper's state while a
 * background fetch from the local test server completes.
 */
package com.github.tvbox.osc.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;
import com.github.tvbox.osc.ui.adapter.ParseAdapter;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.network.StandInServer;

/**
 * The older player overlay on the app's DKPlayer view: the speed button steps through the presets
 * (labels and config follow), a tap shows the controls and they hide again after 5 s, and
 * progress past the outro ends the episode once per playback; a danmaku source loads.
 */
@RunWith(RobolectricTestRunner.class)
public class VodControllerTest {

    /** Records which of the screen's callbacks the overlay made. */
    static final class Calls implements VodController.VodControlListener {
        /**
         * Callbacks are added in call order, so a test can compare the whole list as one string,
         * as the outro check does.
         */
        final ArrayList<String> calls = new ArrayList<>();
        public void onReloadRequested(boolean useParse) { calls.add("reload"); }
        public void onRetryRequested() { calls.add("retry"); }
        public void onRefreshRequested() { calls.add("refresh"); }
        public void onBackRequested() { calls.add("back"); }
        public void onPreviousRequested() { calls.add("previous"); }
        public void onNextRequested() { calls.add("next"); }
        public void onSettingsRequested() { calls.add("settings"); }
        public void onFullscreenToggled() { calls.add("fullscreen"); }
        public void onCastRequested() { calls.add("cast"); }
        public void onParseSelected(ParseBean parseBean) { calls.add("parse"); }
        /**
         * The flag is part of the entry so a test can tell which kind of end was signalled.
         */
        public void onPlaybackEnded(boolean intentFull) { calls.add("ended " + intentFull); }
        public void onPlaybackError() { calls.add("error"); }
        public void onControlsHidden() { calls.add("hidden"); }
        public void onPlayerConfigChanged() { calls.add("config"); }
        public void onPlayerSwitchRequested() { calls.add("switch"); }
        public void showParseList(boolean show, ParseAdapter parseAdapter) { calls.add("parses"); }
        public void prepared() { calls.add("prepared"); }
    }

    /**
     * The controller is attached to a MyVideoView that is set as content, so its views exist
     * before any test looks them up. The config object is handed over as is: the speed check reads
     * the new value back from this same object after a click.
     */
    private static VodController overlay(Calls calls, JSONObject config) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyVideoView videoView = new MyVideoView(activity, null);
        VodController controller = new VodController(activity);
        controller.setListener(calls);
        videoView.setVideoController(controller);
        activity.setContentView(videoView);
        controller.setPlayerConfig(config);
        return controller;
    }

    @Test
    public void speedTapDismissAndOutro() throws Exception {
        Calls calls = new Calls();
        // sp is the starting speed shown as x1.0, and et is the 90 s outro that the last section
        // relies on.
        JSONObject config = new JSONObject("{\"pl\":2,\"sc\":0,\"sp\":1.0,\"st\":0,\"et\":90}");
        VodController controller = overlay(calls, config);

        // Speed: each click takes the next preset; from 3.0 it wraps to 0.5.
        TextView speed = controller.findViewById(R.id.play_speed);
        assertEquals("x1.0", speed.getText().toString());
        speed.performClick();
        assertEquals(1.25, config.getDouble("sp"), 0.001);
        assertEquals("x1.25", speed.getText().toString());
        // Writing sp directly puts the controller on the last preset without clicking through all
        // of them, so the next click must wrap.
        config.put("sp", 3.0);
        speed.performClick();
        assertEquals("x0.5", speed.getText().toString());
        // The long-press handler is also given the new speed, not only the label and the config.
        assertEquals(0.5f, controller.longPressSpeedHandler.playbackSpeed, 0.001f);
        assertTrue(calls.calls.contains("config"));

        // A tap brings the controls up; 5 s later they go and the screen hears it.
        long t = System.currentTimeMillis();
        // Down time and event time are both now, at point (10, 10); only the tap's confirmation is
        // needed.
        controller.onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, controller.bottomContainer.getVisibility());
        // Clearing here means that only callbacks caused by the timeout are counted below.
        calls.calls.clear();
        // 0.5 s plus 5 s passes the 5 s hide delay counted from the tap.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, controller.bottomContainer.getVisibility());
        assertTrue(calls.calls.contains("hidden"));

        // Outro 90 s on a 45 min episode: at 43:30 the episode ends, once until the next playback.
        calls.calls.clear();
        // Starts a fresh playback so that the single end signal can fire.
        controller.prepareNewPlayback();
        // 2,700,000 ms is 45:00 and 2,600,000 ms is 43:20. The outro starts at 2,700,000 − 90,000
        // = 2,610,000 (43:30), so nothing ends yet.
        controller.onProgressChanged(2_700_000, 2_600_000);
        assertEquals("43:20", controller.currTimeText.getText().toString());
        assertEquals("45:00", controller.totalTimeText.getText().toString());
        assertTrue(calls.calls.isEmpty());
        // 2,610,000 reaches 43:30 and ends the episode; 2,620,000 is past it again, but the list
        // must still hold one entry.
        controller.onProgressChanged(2_700_000, 2_610_000);
        controller.onProgressChanged(2_700_000, 2_620_000);
        assertEquals("[ended true]", calls.calls.toString());
    }

    /** With danmaku switched on, an episode's comment source is fetched and the layer comes up ready. */
    @Test
    public void danmakuSourceLoads() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The global switch is set before the overlay is built, so the controller starts with
            // danmaku on.
            Hawk.put("danmaku_global_enabled", true);
            // The 1.5 here must reach the helper's speed, as the last assertion checks.
            VodController controller = overlay(new Calls(), new JSONObject("{\"sp\":1.5}"));
            // The address is padded with spaces, and the load is still expected to reach READY.
            controller.setDanmakuSource(" " + server.base + "/api/v2/comment/301001?format=xml ");
            // The fetch runs off the main thread: each pass idles the main looper for posted
            // results and sleeps 50 ms. After 20 s the loop stops and the assertion reports the
            // last state.
            long deadline = System.currentTimeMillis() + 20_000;
            while (controller.danmakuHelper.state.get() != TvDanmakuHelper.State.READY && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(TvDanmakuHelper.State.READY, controller.danmakuHelper.state.get());
            assertTrue(controller.danmakuView.isPrepared());
            assertEquals(View.VISIBLE, controller.danmakuView.getVisibility());
            assertEquals(1.5f, controller.danmakuHelper.speed, 0.001f);
        }
    }
}
