/*
 * Exercises the TMDB and Douban pages end to end against a local HTTP server. Each test first
 * calls loadConfig, whose hosts rules send the pages' API and image hosts to that server. It then
 * drives one screen after another, building each activity from the intent the previous one
 * started. The looper is PAUSED, so nothing on the main thread moves unless run idles it, and run
 * also sleeps so network calls on other threads can finish. Checks read the screen as text: texts
 * collects shown TextViews in tree order, screen joins them with "|", and clickText clicks the
 * clickable view holding a text.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.ui.dialog.TmdbEpisodeDialog;
import com.github.tvbox.osc.util.OkGoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import app.async.AppHolder;
import app.dao.TmdbHistoryDao;
import app.network.StandInServer;

/**
 * The TMDB and Douban pages over the stand-in server, reached through the config's hosts rules:
 * a keyword search lists shows, a result opens the show page (seasons, episodes, cast), an episode
 * opens the source check, which finds the show on the config's sites and plays that episode.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TmdbPagesTest {

    @After
    public void tearDown() {
        // hostReplacements is static, so one test's rules would otherwise redirect requests in
        // later tests. The polling loop in loadConfig also waits for it to become non-empty, which
        // needs it empty at the start.
        OkGoHelper.hostReplacements.clear();
        TmdbClient.cache.clear();
    }

    /** Loads the server's config the way the app does (its hosts rules included). */
    public static void loadConfig(StandInServer server) throws Exception {
        Config config = Config.find(server.base + "/config.json", 0);
        config.update();
        app.async.VodConfig.loadConfig(config, new com.google.android.material.datepicker.c());
        // Loading finishes asynchronously. The loop polls up to 100 times, each about 50 ms of
        // looper time, until the hosts rules are in place, then runs 300 ms more so the rest of
        // the load can settle.
        for (int i = 0; i < 100 && OkGoHelper.hostReplacements.isEmpty(); i++) run(50);
        run(300);
    }

    /** Lets the main looper and background work run for about the given time. */
    public static void run(long millis) throws InterruptedException {
        // Advances the main looper's clock in 50 ms steps and sleeps 20 ms of real time after
        // each, so threads off the main looper can post back. run(3000) makes 60 steps and about
        // 1.2 s of sleep. A value that is not a multiple of 50 rounds up a step, so run(75) makes
        // two. A final idle runs whatever is due at the end.
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, with each parent before its children, so the order follows the view tree.
     * isShown also checks ancestors, so texts inside hidden containers are left out. The caller's
     * list is appended to and returned.
     */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Returns the first shown TextView, in the same depth-first order as texts, whose whole text
     * equals the string, and null when none does. Partial matches do not count. contentEquals
     * compares against the CharSequence, so styled text matches by its characters.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The "|" join lets one contains check several neighbouring texts in order, as in 海边小镇|2021 ·
     * TV · 7.9.
     */
    static String screen(Activity activity) {
        return String.join("|", texts(activity.getWindow().getDecorView(), new ArrayList<>()));
    }

    @Test
    public void searchListsShowsAndOpensShowPage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server);
            // Here 海 matches two shows, so the page stays open with a list rather than opening a
            // single hit as in searchWithOneOrNoHit.
            Intent intent = new Intent().putExtra("keyword", "海");
            Intent next;
            try (ActivityController<TmdbSearchActivity> controller =
                         Robolectric.buildActivity(TmdbSearchActivity.class, intent).setup()) {
                TmdbSearchActivity page = controller.get();
                run(3000);
                String shown = screen(page);
                assertTrue(shown, shown.contains("海边小镇|2021 · TV · 7.9"));
                assertTrue(shown, shown.contains("深海追踪|2023 · Movie"));
                ((RecyclerView) page.binding.resultList).getChildAt(0).performClick();
                // Only the started intent is captured here. The next block builds the show page
                // from it, so its extras carry over between screens as the app passes them.
                next = shadowOf(page).getNextStartedActivity();
                assertEquals(TmdbActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("tv/1003", next.getStringExtra("mediaKey"));
            }
            try (ActivityController<TmdbActivity> controller =
                         Robolectric.buildActivity(TmdbActivity.class, next).setup()) {
                TmdbActivity page = controller.get();
                run(4000);
                String shown = screen(page);
                assertTrue(shown, shown.contains("1 seasons · 4 episodes"));
                assertTrue(shown, shown.contains("E2 · 第2集|2021-07-17 · 45 min"));
                assertTrue(shown, shown.contains("慧珍|金秀"));
                // the poster (image.tmdb.org) loads through the image loader's client, by the hosts rule
                try (okhttp3.Response poster = new com.github.tvbox.osc.glide.TvboxGlideCallFactory()
                        .newCall(new okhttp3.Request.Builder().url(page.getPosterUrl()).build()).execute()) {
                    assertEquals(200, poster.code());
                }
                clickText(page, "E2 · 第2集");
                next = shadowOf(page).getNextStartedActivity();
                assertEquals(SourceVerifyActivity.class.getName(), next.getComponent().getClassName());
            }
            try (ActivityController<SourceVerifyActivity> controller =
                         Robolectric.buildActivity(SourceVerifyActivity.class, next).setup()) {
                SourceVerifyActivity page = controller.get();
                // No click is made on this page: after checking the sites, it starts the player by
                // itself, and the intent read below depends on that.
                run(6000);
                String shown = screen(page);
                assertTrue(shown, shown.contains("S1E2 · 第2集 · 2021-07-17"));
                assertTrue(shown, shown.contains("Episode found in 4 · loaded 4 of 4"));
                // the first matching source plays that episode
                next = shadowOf(page).getNextStartedActivity();
                assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("203", next.getStringExtra("id"));
                // The tmdb extra holds the episode as JSON. The trailing comma in the match means
                // only episode 2 matches, not 20 or 21.
                assertTrue(String.valueOf(next.getExtras().get("tmdb")).contains("\"episode\":2,"));
            }
            // the player plays that episode; the TMDB watch record (season, episode, source) that the
            // TMDB page reads follows the episode played
            try (ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, next).setup()) {
                VideoActivity video = controller.get();
                run(1000);
                // saveHistory is called directly so the watch record can be checked right away
                // instead of waiting for playback to store it.
                video.saveHistory();
                TmdbHistoryDao dao = AppDatabase.get().tmdbHistoryDao();
                // Records are looked up by season, episode and mediaKey. None exists for S1E1,
                // only for S1E2, the episode the source check chose.
                assertNull(dao.findByEpisode(1, 1, "tv/1003"));
                assertEquals("第2集", dao.findByEpisode(1, 2, "tv/1003").getEpName());
                // Playing the item at index 2 yields a record for S1E3 with the vod id 203
                // unchanged, so the source stays the same while the episode moves.
                video.playEpisode((Episode) video.episodeAdapter.c.get(2));
                video.saveHistory();
                assertEquals("第3集", dao.findByEpisode(1, 3, "tv/1003").getEpName());
                assertEquals("203", dao.findByEpisode(1, 3, "tv/1003").getVodId());
                // full screen, the menu key opens the TMDB episode panel; an episode picked there plays
                video.binding.control.fullscreenText.performClick();
                video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                run(1000);
                TmdbEpisodeDialog panel = null;
                // The panel is searched for among the fragment manager's fragments, and if several
                // matched, the last one would be kept.
                for (Object f : video.getSupportFragmentManager().getFragments()) if (f instanceof TmdbEpisodeDialog) panel = (TmdbEpisodeDialog) f;
                assertNotNull(panel);
                clickText(panel.requireView(), "E2 · 第2集");
                // Picking E2 in the panel updates both the history's remarks and the episode the
                // TMDB reference holds.
                assertEquals("第2集", video.history.getVodRemarks());
                assertEquals(2, video.tmdbRef.getEpisode());
                // change of source: the source check (inline) for that episode; the source it picks plays it
                video.binding.changeButton.performClick();
                // The source check is started for a result, so its intent is read from the
                // for-result queue, and a result is handed back later with receiveResult.
                Intent verify = shadowOf(video).getNextStartedActivityForResult().intent;
                assertTrue(verify.getBooleanExtra("inline", false));
                assertTrue(verify.getStringExtra("tmdb"), verify.getStringExtra("tmdb").contains("\"episode\":2,"));
                try (ActivityController<SourceVerifyActivity> check = Robolectric.buildActivity(SourceVerifyActivity.class, verify).setup()) {
                    run(6000);
                    // With inline set, the check finishes itself once it has chosen a source.
                    assertTrue(check.get().isFinishing());
                }
                Vod picked = SourceVerifyActivity.pendingVod;
                // No data intent comes back, yet the player moves to the site and vod held in
                // pendingVod, so the pick reaches the player outside the result intent.
                shadowOf(video).receiveResult(verify, Activity.RESULT_OK, null);
                assertEquals(picked.getSiteKey(), video.getSiteKey());
                assertEquals(picked.getVodId(), video.getVodId());
                assertEquals(video.tmdbRef.displayReference(), video.displayReference);
                controller.pause();
            }
        }
    }

    /**
     * One TMDB hit opens its page at once; no hit on TMDB nor Douban hands the keyword to the
     * sites' search (CollectActivity) with a notice.
     */
    @Test
    public void searchWithOneOrNoHit() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server);
            try (ActivityController<TmdbSearchActivity> controller = Robolectric.buildActivity(TmdbSearchActivity.class,
                    new Intent().putExtra("keyword", "长安")).setup()) {
                // A single hit for 長安 makes the page start the show page and finish, with no list
                // shown.
                run(2000);
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                assertEquals("tv/1001", next.getStringExtra("mediaKey"));
                assertTrue(controller.get().isFinishing());
            }
            try (ActivityController<TmdbSearchActivity> controller = Robolectric.buildActivity(TmdbSearchActivity.class,
                    new Intent().putExtra("keyword", "无此片名")).setup()) {
                // With no hit on either service, the page passes the keyword to CollectActivity,
                // shows the no-result toast and finishes.
                run(3000);
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                assertEquals(CollectActivity.class.getName(), next.getComponent().getClassName());
                // The extras are checked as one string, so the check holds under whatever key the
                // keyword is stored.
                assertTrue(String.valueOf(next.getExtras()), String.valueOf(next.getExtras()).contains("无此片名"));
                assertTrue(controller.get().isFinishing());
                assertEquals(controller.get().getString(com.github.tvbox.osc.R.string.tmdb_search_no_result),
                        org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * The show page switches seasons; a cast member opens their page: their credits, each opening
     * its show.
     */
    @Test
    public void seasonsAndCastPersonPage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server);
            Intent next;
            Intent intent = new Intent().putExtra("mediaKey", "tv/1002").putExtra("title", "星际远航");
            try (ActivityController<TmdbActivity> controller =
                         Robolectric.buildActivity(TmdbActivity.class, intent).setup()) {
                TmdbActivity page = controller.get();
                run(3000);
                // the latest season first; picking season 1 lists its episodes
                assertTrue(screen(page), screen(page).contains("2 seasons · 5 episodes|"));
                assertTrue(screen(page), screen(page).contains("Seasons|第 1 季|第 2 季|3 columns|E1 · 第1集|2024-04-05 · 45 min|E2 · 第2集|2024-04-12"));
                // the poster beside the title; the cast above the seasons, the seasons above the episodes
                assertTrue(left(page.binding.posterImage) < left(page.binding.titleText));
                assertTrue(top(page.binding.castSection) < top(page.binding.seasonList));
                assertTrue(top(page.binding.seasonList) < top(page.binding.episodeGrid));
                clickText(page, "第 1 季");
                run(2000);
                assertTrue(screen(page), screen(page).contains("3 columns|E1 · 第1集|2023-03-01 · 45 min|E2 · 第2集|2023-03-08 · 45 min|E3 · 第3集|2023-03-15"));
                // Clicking a cast name opens that person's TMDB page.
                clickText(page, "张明");
                next = shadowOf(page).getNextStartedActivity();
                assertEquals(TmdbPersonActivity.class.getName(), next.getComponent().getClassName());
            }
            try (ActivityController<TmdbPersonActivity> controller =
                         Robolectric.buildActivity(TmdbPersonActivity.class, next).setup()) {
                TmdbPersonActivity page = controller.get();
                run(3000);
                String shown = screen(page);
                // startsWith pins the name and the known-for line as the first texts on the page.
                assertTrue(shown, shown.startsWith("张明|Acting · 1985-02-14 · 中国北京"));
                assertTrue(shown, shown.contains("3 credits|长安十二时辰|2019 · as 李必"));
                clickText(page, "深海追踪");
                next = shadowOf(page).getNextStartedActivity();
                assertEquals(TmdbActivity.class.getName(), next.getComponent().getClassName());
                // A credit opens the TMDB page by mediaKey, and here it is a movie, movie/2001.
                assertEquals("movie/2001", next.getStringExtra("mediaKey"));
            }
        }
    }

    /**
     * Douban only: the search's one Douban hit opens its page inline over the sites (subject,
     * credits, the show on each site); a cast member opens the Douban person page, a work there
     * opens its page by Douban id.
     */
    @Test
    public void doubanSearchOpensInlinePageAndPerson() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server);
            Intent next;
            // With doubanOnly set, the search hits Douban alone, and its single hit is opened at
            // once.
            Intent intent = new Intent().putExtra("keyword", "星际远航").putExtra("doubanOnly", true);
            try (ActivityController<TmdbSearchActivity> controller =
                         Robolectric.buildActivity(TmdbSearchActivity.class, intent).setup()) {
                TmdbSearchActivity page = controller.get();
                run(3000);
                // the one Douban hit opens its page at once
                assertTrue(page.isFinishing());
                next = shadowOf(page).getNextStartedActivity();
                assertEquals("35010001", next.getStringExtra("doubanId"));
                assertEquals("星际远航 第二季", next.getStringExtra("title"));
            }
            try (ActivityController<TmdbActivity> controller =
                         Robolectric.buildActivity(TmdbActivity.class, next).setup()) {
                TmdbActivity page = controller.get();
                run(5000);
                String shown = screen(page);
                // the Douban subject, and the show found on each of the config's four sites
                assertTrue(shown, shown.contains("2024 · 7.4 · 科幻 · 2 episodes|"));
                assertTrue(shown, shown.contains("Cast|导演|曹导|演员|张明|Seasons|星际远航 第二季|Pinned (4)"));
                assertTrue(shown, shown.contains("站 · 全2集|星际远航 第二季（2024）"));
                // a source played from this page: 换源 in the player matches the title on Douban and
                // hands back to this page, that site demoted
                Vod vod = page.vodAdapter.pinnedVods.get(0);
                // The player is built by hand for the first pinned source, with key, id and name
                // extras, while this page stays alive to receive the hand-back.
                Intent play = new Intent(page, VideoActivity.class).putExtra("key", vod.getSiteKey())
                        .putExtra("id", vod.getVodId()).putExtra("name", vod.getVodName());
                try (ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, play).setup()) {
                    VideoActivity video = player.get();
                    // Waits up to 100 rounds of about 50 ms each until the player has its history,
                    // before pressing 换源.
                    for (int i = 0; i < 100 && video.history == null; i++) run(50);
                    video.binding.changeButton.performClick();
                    run(2000);
                    assertTrue(video.isFinishing());
                    assertTrue(page.demotedSites.toString(), page.demotedSites.contains(vod.getSiteKey()));
                }
                clickText(page, "张明");
                next = shadowOf(page).getNextStartedActivity();
                assertEquals(DoubanPersonActivity.class.getName(), next.getComponent().getClassName());
                // The celebrity id is an int extra with 0 as the fallback, so a missing extra
                // fails this check.
                assertEquals(1275003, next.getIntExtra("celebrityId", 0));
            }
            try (ActivityController<DoubanPersonActivity> controller =
                         Robolectric.buildActivity(DoubanPersonActivity.class, next).setup()) {
                DoubanPersonActivity page = controller.get();
                run(3000);
                String shown = screen(page);
                assertTrue(shown, shown.contains("3 works|长安十二时辰|2019 · 8.2|TV"));
                // a work opens its page by its Douban id
                clickText(page, "深海追踪");
                next = shadowOf(page).getNextStartedActivity();
                assertEquals("35020002", next.getStringExtra("doubanId"));
                assertEquals("深海追踪", next.getStringExtra("title"));
            }
        }
    }

    /**
     * The search from the home menu asks TMDB and Douban too while the config's TMDB token turns
     * lookups on: their tabs open the TMDB show page and the Douban page.
     */
    @Test
    public void searchAsksTmdbAndDouban() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server);
            Intent collect;
            try (ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup()) {
                ((TextView) controller.get().binding.searchView).setText("星际远航");
                controller.get().binding.searchButton.performClick();
                // The search screen starts CollectActivity for a result, so the intent is taken
                // from the for-result queue.
                collect = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            }
            try (ActivityController<CollectActivity> controller = Robolectric.buildActivity(CollectActivity.class, collect).setup()) {
                CollectActivity page = controller.get();
                run(5000);
                String shown = screen(page);
                assertTrue(shown, shown.contains("TMDB (1)|Douban (1)|"));
                // The two tab rows are told apart by their year, type and rating lines. Each click
                // is checked by the id in the intent it starts.
                clickText(page, "2023 · TV · 7.6");
                assertEquals("tv/1002", shadowOf(page).getNextStartedActivity().getStringExtra("mediaKey"));
                clickText(page, "2024 · TV · 7.4");
                assertEquals("35010001", shadowOf(page).getNextStartedActivity().getStringExtra("doubanId"));
            }
        }
    }

    /** A Douban title with two seasons: a chip a season, its own season picked and searched on the sites. */
    @Test
    public void doubanTitleWithTwoSeasons() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server);
            // The title names the second season, so of the two season chips the page selects index
            // 1 and searches the sites with that full title.
            Intent intent = new Intent().putExtra("doubanId", "35030004").putExtra("doubanOnly", true).putExtra("title", "雾中来信 第二季");
            try (ActivityController<TmdbActivity> controller = Robolectric.buildActivity(TmdbActivity.class, intent).setup()) {
                TmdbActivity page = controller.get();
                run(5000);
                assertTrue(screen(page), screen(page).contains("Seasons|雾中来信|雾中来信 第二季|"));
                assertEquals(1, page.seasonAdapter.selectedIndex);
                assertEquals("雾中来信 第二季", page.searchKeyword);
            }
        }
    }

    static void clickText(Activity page, String text) {
        clickText(page.getWindow().getDecorView(), text);
    }

    /**
     * When the text is absent, it fails with every shown text so the message tells what the screen
     * held. Otherwise it climbs parent by parent to the first clickable view, since the click
     * handler may sit on a container rather than on the TextView.
     */
    static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not shown: " + String.join("|", texts(root, new ArrayList<>())), view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * getLocationOnScreen puts views from different parents in one coordinate space. Index 0 is x.
     */
    static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /**
     * Same as left, but returns index 1, the y coordinate.
     */
    static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
