package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.player.exo.CustomExoView;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.dialog.ChooserDialogFragment;
import com.github.tvbox.osc.ui.dialog.SubtitleStyleFragment;
import com.github.tvbox.osc.ui.dialog.TrackSelectDialog;
import com.github.tvbox.osc.util.OkGoHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.async.AppHolder;
import app.async.VodConfig;
import app.live.SiteViewModel;
import app.network.StandInServer;
import app.playback2.PlaybackOption;
import event.PlayerEvent;
import lifecycle.AppPrefs;

/**
 * Video detail and playback: VideoActivity opened for a site's vod shows its detail, lists the
 * flags and episodes and starts the player on the played episode's URL; at the end of an episode
 * the next one plays.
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
        // details are cached by site and id for the JVM: a vod of an earlier test's server is asked again
        SiteViewModel.resultCache.clear();
        Loaded callback = new Loaded();
        VodConfig.loadConfig(Config.find(url, 0), callback);
        waitFor(() -> callback.done, 10000);
        assertEquals(null, callback.error);
    }

    static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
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

    /** Records the URL the player is on each time it gets ready, the site's play URL it came from, and the errors. */
    public static final class Played {
        final VideoActivity video;
        final List<String> urls = new ArrayList<>();
        final List<String> sources = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        Played(VideoActivity video) {
            this.video = video;
            EventBus.getDefault().register(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPlayerEvent(PlayerEvent event) {
            if (event.type == PlayerEvent.ERROR) errors.add(event.msg);
            if (event.type == PlayerEvent.READY && video.playerManager.url != null && !urls.contains(video.playerManager.url)) {
                urls.add(video.playerManager.url);
                sources.add(video.adapter.result.getUrl().v());
            }
        }
    }

    @Test
    public void opensDetailAndPlaysFirstEpisode() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller =
                         Robolectric.buildActivity(VideoActivity.class, open("cms_json", "203", "海边小镇"))) {
                VideoActivity video = controller.get();
                Played played = new Played(video);
                controller.setup();
                try {
                    // the one-second episodes end: the next one plays by itself
                    assertTrue(played.urls.toString(), waitFor(() -> played.urls.size() >= 2, 20000));
                    assertEquals(List.of(server.base + "/media/203/1.wav", server.base + "/media/203/2.wav"), played.urls.subList(0, 2));
                    assertEquals("海边小镇", video.binding.endText.getText().toString());
                    assertEquals("韩国", video.binding.subtitleText.getText().toString().replaceAll(".*[:：] *", ""));
                    // the plot behind its 3-character label opens whole in a dialog
                    assertTrue(video.binding.contentText.performClick());
                    assertEquals("海边小镇的一个夏天。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());
                    List<String> flags = new ArrayList<>();
                    for (Object f : video.flagAdapter.c) flags.add(((Flag) f).getFlag());
                    assertEquals(List.of("直连"), flags);
                    assertEquals(4, video.episodeAdapter.c.size());
                } finally {
                    EventBus.getDefault().unregister(played);
                }
            }
        }
    }

    /**
     * Resuming on the "page" flag (its episodes are play pages): the config's parse resolves the
     * page to its media (asked through the app's client, whose hosts rule leads its host to the
     * server); the next button plays the following episode; leaving saves it to history.
     */
    @Test
    public void parsedPageNextEpisodeAndHistory() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            OkGoHelper.addHosts(List.of("parse.invalid=" + server.base.substring("http://".length())));
            AppHolder.shared.activeParse.setUrl("http://parse.invalid/parse?url=");
            Intent intent = open("cms_json", "201", "长安十二时辰").putExtra("flag", "page").putExtra("mark", "第2集");
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent)) {
                VideoActivity video = controller.get();
                Played played = new Played(video);
                controller.setup();
                try {
                    assertTrue(played.urls.toString(), waitFor(() -> !played.urls.isEmpty(), 15000));
                    assertEquals(server.base + "/media/201/2.wav", played.urls.get(0));
                    assertEquals(server.base + "/page/201/2", played.sources.get(0));
                    assertEquals("page", video.history.getVodFlag());
                    video.playerManager.pause();
                    assertTrue(video.binding.nextButton.performClick());
                    assertTrue(played.urls.toString(), waitFor(() -> played.urls.size() >= 2, 15000));
                    assertEquals(server.base + "/media/201/3.wav", played.urls.get(1));
                    assertTrue(((Episode) video.episodeAdapter.c.get(2)).isActivated());
                    controller.pause();
                    History saved = History.find("cms_json@@@201");
                    assertEquals("page", saved.getVodFlag());
                    assertEquals("第3集", saved.getVodRemarks());
                    assertEquals(server.base + "/page/201/3", saved.getEpisodeUrl());
                } finally {
                    EventBus.getDefault().unregister(played);
                }
            }
        }
    }

    /** A line whose parse fails shows the error and changes source by itself (another site's 星际远航 第二季); the message goes once it plays. */
    @Test
    public void failedParseChangesSourceAndClearsMessage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            // the config's JSON parse for "page" answers nothing
            ((Parse) AppHolder.shared.getParsesByTypeAndFlag(1, "page").get(0)).setUrl(server.base + "/none?url=");
            Intent intent = open("cms_json", "101", "星际远航").putExtra("flag", "page").putExtra("mark", "第1集");
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent)) {
                VideoActivity video = controller.get();
                Played played = new Played(video);
                controller.setup();
                try {
                    assertTrue(played.errors.toString(), waitFor(() -> !played.urls.isEmpty(), 15000));
                    assertTrue(played.errors.toString(), played.errors.get(0).startsWith("解析失败"));
                    assertEquals(server.base + "/media/202/1.wav", played.urls.get(0));
                    assertEquals("", video.binding.messageText.getText().toString());
                } finally {
                    EventBus.getDefault().unregister(played);
                }
            }
        }
    }

    /**
     * The control row's buttons: 解码 swaps hardware and software decoding and its label follows,
     * 全屏 hides the detail and brings it back, 弹幕 opens the danmaku panel, 音轨 the track dialogs, the remote brings the hidden row back,
     * 播放器 switches the kernel.
     */
    @Test
    public void controlRowButtons() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            Intent intent = open("cms_json", "201", "长安十二时辰").putExtra("flag", "page").putExtra("mark", "第2集");
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent)) {
                VideoActivity video = controller.get();
                Played played = new Played(video);
                controller.setup();
                try {
                    assertTrue(played.urls.toString(), waitFor(() -> !played.urls.isEmpty(), 15000));
                    video.playerManager.pause();
                    // a loaded machine may report READY before the player knows its tracks
                    assertTrue(waitFor(() -> !video.playerManager.exoPlayer.getCurrentTracks().isEmpty(), 10000));

                    // 音轨 lists the audio tracks; a long press lists the subtitles, whose style button opens the subtitle style panel
                    assertTrue(video.binding.control.trackText.performClick());
                    ShadowLooper.idleMainLooper();
                    TrackSelectDialog audio = (TrackSelectDialog) video.getSupportFragmentManager().getFragments().get(0);
                    assertEquals(1, ((RecyclerView) audio.binding.playerController).getChildCount());
                    audio.dismiss();
                    ShadowLooper.idleMainLooper();

                    assertTrue(video.binding.control.trackText.performLongClick());
                    ShadowLooper.idleMainLooper();
                    TrackSelectDialog subtitles = (TrackSelectDialog) video.getSupportFragmentManager().getFragments().get(0);
                    assertEquals(3, subtitles.trackType);
                    assertTrue(((View) subtitles.binding.actions).performClick());
                    ShadowLooper.idleMainLooper();
                    SubtitleStyleFragment style = (SubtitleStyleFragment) video.getSupportFragmentManager().getFragments().get(0);
                    assertTrue(style.requireView().findViewById(R.id.start_button).performClick());
                    assertEquals(0.085f, AppPrefs.getSubtitleBottomPadding(), 0.0001f);
                    style.dismiss();
                    ShadowLooper.idleMainLooper();

                    int mode = video.playerManager.config.get(PlaybackOption.DECODE_MODE);
                    assertTrue(video.binding.control.decodeText.performClick());
                    assertEquals(1 - mode, video.playerManager.config.get(PlaybackOption.DECODE_MODE));
                    assertEquals(mode == 1 ? "软解" : "硬解", video.binding.control.decodeText.getText().toString());

                    // 全屏 gives the player the whole screen; again, the detail is back
                    assertTrue(video.binding.control.fullscreenText.performClick());
                    assertEquals(View.GONE, video.binding.progressLayout.getVisibility());
                    assertTrue(video.binding.control.fullscreenText.performClick());
                    assertEquals(View.VISIBLE, video.binding.progressLayout.getVisibility());

                    assertTrue(video.binding.control.danmakuText.performClick());
                    Dialog panel = ShadowDialog.getLatestDialog();
                    assertTrue(panel.isShowing());
                    assertTrue(((TextView) panel.findViewById(R.id.danmaku_speed_text)).getText().toString().startsWith("速度: "));
                    panel.dismiss();

                    // the row hides 5 s after the start; the remote's OK brings it back with the focus in it, and it hides again
                    assertTrue(waitFor(() -> video.binding.controlsLayout.getVisibility() == View.GONE, 8000));
                    video.binding.posterImage.requestFocus();
                    assertTrue(video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
                    assertEquals(View.VISIBLE, video.binding.controlsLayout.getVisibility());
                    assertTrue(video.binding.controlsLayout.hasFocus());
                    assertTrue(waitFor(() -> video.binding.controlsLayout.getVisibility() == View.GONE, 8000));

                    // 播放器 lists the kinds; picking MPV switches the kernel and keeps it for the vod
                    assertTrue(video.binding.control.playerText.performClick());
                    ShadowLooper.idleMainLooper();
                    ChooserDialogFragment chooser = (ChooserDialogFragment) video.getSupportFragmentManager().getFragments().get(0);
                    RecyclerView list = (RecyclerView) chooser.binding.n;
                    assertEquals(3, list.getChildCount());
                    assertTrue(list.findViewHolderForAdapterPosition(FileNames.MPV).itemView.performClick());
                    ShadowLooper.idleMainLooper();
                    assertEquals(FileNames.MPV, video.playerManager.playerType);
                    assertEquals(FileNames.MPV, video.history.getPlayer());
                } finally {
                    EventBus.getDefault().unregister(played);
                }
            }
        }
    }

    /** 换源 asks every other searchable site at once: each one's matching title becomes a candidate. */
    @Test
    public void changeSourceAsksEverySite() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller =
                         Robolectric.buildActivity(VideoActivity.class, open("cms_json", "101", "星际远航")).setup()) {
                VideoActivity video = controller.get();
                assertTrue(waitFor(() -> !video.binding.endText.getText().toString().isEmpty(), 10000));
                video.playerManager.pause();
                assertTrue(video.binding.control.searchText.performClick());
                assertTrue(waitFor(() -> video.optionAdapter.c.size() >= 3, 10000));
                Set<String> sites = new TreeSet<>();
                for (Object vod : video.optionAdapter.c) sites.add(((Vod) vod).getSiteName());
                assertEquals(Set.of("XML 站", "T4 站", "爬虫站"), sites);

                // the remote goes down from 换源 to the episodes and the sources: each focused row is on the screen
                // a TV's window has the focus (Robolectric's has not)
                ((ShadowViewRootImpl) Shadow.extract(video.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
                assertTrue(video.binding.changeButton.requestFocus());
                View screen = video.getWindow().getDecorView();
                for (View row : new View[]{video.binding.episodeList, video.binding.bottomList}) {
                    for (int i = 0; i < 8 && !row.hasFocus(); i++) DetailPlayTest.key(video, KeyEvent.KEYCODE_DPAD_DOWN);
                    assertTrue(String.valueOf(screen.findFocus()), row.hasFocus());
                    Rect shown = new Rect();
                    View focused = row.findFocus();
                    assertTrue(focused.getGlobalVisibleRect(shown));
                    assertEquals(focused.getHeight(), shown.height());
                    assertTrue(shown.bottom <= screen.getHeight());
                }
            }
        }
    }

    /** A vod the site does not have: no line is listed, no player starts, the site's message is shown. */
    @Test
    public void unknownVodPlaysNothing() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller =
                         Robolectric.buildActivity(VideoActivity.class, open("cms_json", "999", "")).setup()) {
                VideoActivity video = controller.get();
                assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
                assertEquals("数据列表", ShadowToast.getTextOfLatestToast());
                assertEquals(null, video.playerManager.url);
                assertEquals(0, video.flagAdapter.c.size());
                assertEquals(0, video.episodeAdapter.c.size());
            }
        }
    }

    /** An error switches the line even after earlier errors of the session: the line playing again (READY) starts the count anew. */
    @Test
    public void errorAfterReadySwitchesLine() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller =
                         Robolectric.buildActivity(VideoActivity.class, open("cms_json", "101", "星际远航"))) {
                VideoActivity video = controller.get();
                Played played = new Played(video);
                // as many errors before as the vod has lines (直连, page)
                video.errorCount = 2;
                controller.setup();
                try {
                    assertTrue(played.errors.toString(), waitFor(() -> !played.urls.isEmpty(), 15000));
                    video.playerManager.pause();
                    assertEquals(0, video.currentFlagIndex);
                    PlayerEvent.error("播放失败");
                    assertEquals(1, video.currentFlagIndex);
                } finally {
                    EventBus.getDefault().unregister(played);
                }
            }
        }
    }

    /**
     * A 2560x1080 video in a 1920x1080 player: the auto aspect fix stretches the picture vertically
     * to the full height; the 左右 stretch (applyFilter's y) widens it only.
     */
    @Test
    public void autoAspectFixStretchesHeight() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server.base + "/config.json");
            try (ActivityController<VideoActivity> controller =
                         Robolectric.buildActivity(VideoActivity.class, open("cms_json", "104", "Moonlight Road")).setup()) {
                VideoActivity video = controller.get();
                assertTrue(waitFor(() -> video.playerManager.url != null, 15000));
                video.playerManager.pause();
                CustomExoView view = video.getPlayerView();
                view.onContentAspectRatioChanged(view.findViewById(androidx.media3.ui.R.id.exo_content_frame), 2560f / 1080);
                view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1920, 1080);
                ViewGroup.LayoutParams surface = view.getVideoSurfaceView().getLayoutParams();
                assertEquals(List.of(1920, 1080), List.of(surface.width, surface.height));
                video.applyFilter(1, 1.5f, 1, false);
                assertEquals(List.of(2880, 810), List.of(surface.width, surface.height));
            }
        }
    }
}
