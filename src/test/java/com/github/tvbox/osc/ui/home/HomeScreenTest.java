/*
 * Launches HomeActivity against a StandInServer serving a config and drives it through
 * HomeDriver's view and key helpers under a paused looper. Each test opens the server and the
 * activity controller in try-with-resources, so both close even when an assertion fails. Loading
 * is asynchronous, so each test first waits for a known home card before it reads the title, the
 * row or the grid. Started screens are read from the shadow's queue of started intents, and
 * pickSite chains the menu key, the picker entry and the site choice, with short runs between
 * them.
 */
package com.github.tvbox.osc.ui.home;

import static com.github.tvbox.osc.ui.home.HomeDriver.find;
import static com.github.tvbox.osc.ui.home.HomeDriver.key;
import static com.github.tvbox.osc.ui.home.HomeDriver.runUntil;
import static com.github.tvbox.osc.ui.home.HomeDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.async.AppHolder;
import app.network.StandInServer;

/**
 * The home screen from the launcher: the config's home site named in the title, its categories in
 * the row, its recommended videos as cards (a card opens its video); the menu opens the other
 * screens, and its site picker makes another site the home site and reloads; a site that fails
 * shows its error with a retry; back twice exits.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeScreenTest {

    @Test
    public void launcherListsCategoriesAndHomeCards() throws Exception {
        try (StandInServer server = new StandInServer();
             ActivityController<HomeActivity> controller = HomeDriver.launch(server, "/config.json")) {
            HomeActivity home = controller.get();
            View page = home.binding.pager;
            // The later assertions read views that the home load fills, so the test waits for a
            // known card, with 8000 as runUntil's limit, before reading any of them.
            assertTrue(runUntil(8000, () -> find(page, "星际远航") != null));
            assertEquals("JSON 站", ((android.widget.TextView) home.binding.title).getText().toString());
            // The list is compared by equality, so order counts: the fixed "TV Video" entry comes
            // first, then the site's three categories in the order they are served.
            assertEquals(List.of("TV Video", "电影", "电视剧", "动漫"), texts(home.binding.horizontalGrid));
            List<String> cards = texts(home.getHomeFragment().binding.verticalGrid);
            // Passing cards.toString() as the message shows the real card list when the check
            // fails. containsAll lets extra cards pass; only the title on the next line is
            // refused.
            assertTrue(cards.toString(), cards.containsAll(List.of("星际远航", "山城往事", "深海追踪")));
            assertFalse(cards.toString(), cards.contains("长安十二时辰"));

            // a card opens its video page
            ((View) find(page, "山城往事").getParent()).performClick();
            // The text that find returns sits inside the card, so the click goes to its parent.
            // The intent it started is then taken from the shadow's queue.
            android.content.Intent video = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(com.github.tvbox.osc.ui.activity.VideoActivity.class.getName(), video.getComponent().getClassName());
            // The intent carries the site key "cms_json" and the clicked card's video id "102" as
            // separate extras.
            assertEquals("cms_json", video.getStringExtra("key"));
            assertEquals("102", video.getStringExtra("id"));
        }
    }

    @Test
    public void menuPicksHomeSiteAndFailuresShowRetry() throws Exception {
        try (StandInServer server = new StandInServer();
             ActivityController<HomeActivity> controller = HomeDriver.launch(server, "/config.json")) {
            HomeActivity home = controller.get();
            assertTrue(runUntil(8000, () -> find(home.binding.pager, "星际远航") != null));

            // the menu's entries open their screens
            String[] screens = {"LiveActivity", "HistoryActivity", "SearchActivity", "PushActivity", "KeepActivity", "SettingActivity"};
            // Menu entry 0 is the site picker used by pickSite, so screen i sits at entry i + 2.
            // For example, i = 0 picks entry 2 (LiveActivity) and i = 5 picks entry 7
            // (SettingActivity). The menu key is sent again before each pick.
            for (int i = 0; i < screens.length; i++) {
                key(home, KeyEvent.KEYCODE_MENU);
                HomeDriver.pickMenu(i + 2);
                assertEquals("com.github.tvbox.osc.ui.activity." + screens[i],
                        org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }

            // menu -> 站点 -> "XML 站": the title and the home cards come from that site
            pickSite(home, "XML 站");
            // The wait needs both the new title and loading back at false, so the cards read below
            // come from the finished reload. contentEquals is used because getText returns a
            // CharSequence.
            assertTrue(runUntil(8000, () -> "XML 站".contentEquals(((android.widget.TextView) home.binding.title).getText()) && !home.loading));
            // The shared AppHolder state must also name the picked site, not only the title.
            assertEquals("cms_xml", AppHolder.shared.getActiveSite().getKey());
            assertTrue(texts(home.getHomeFragment().binding.verticalGrid).contains("星际远航"));

            // the site no longer answers: its error shows with the retry button, and stays
            // while the automatic retries fail
            server.close();
            // The server is closed just before, so loading the T4 site cannot connect and the
            // error path runs.
            pickSite(home, "T4 站");
            assertTrue(runUntil(8000, () -> home.binding.errorLayout.isShown()));
            // The message is passed as the failure text, so a different error shows what was
            // displayed.
            assertTrue(home.binding.errorMessage.getText().toString(), home.binding.errorMessage.getText().toString().contains("ConnectException"));
            assertTrue(home.binding.retryButton.isShown());
            // retryCount reaching 2 proves the automatic retries ran. The next line checks that
            // the error layout was still shown after them.
            assertTrue(runUntil(8000, () -> home.retryCount >= 2));
            assertTrue(home.binding.errorLayout.isShown());

            // back once asks again, back twice exits; 2 s later the first back is forgotten
            key(home, KeyEvent.KEYCODE_BACK);
            // The first back only shows the toast, so the activity is not finishing yet.
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
            // Running 2100 ms passes the 2 s window, so the next back counts as a first press
            // again, and only the one after it finishes.
            HomeDriver.run(2100);
            key(home, KeyEvent.KEYCODE_BACK);
            assertFalse(home.isFinishing());
            key(home, KeyEvent.KEYCODE_BACK);
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void brokenConfigLeavesOnlyTheHomeTab() throws Exception {
        try (StandInServer server = new StandInServer();
             ActivityController<HomeActivity> controller = HomeDriver.launch(server, "/bad.json")) {
            HomeActivity home = controller.get();
            // A broken config gives no card to wait for, so the test waits for any toast instead.
            assertTrue(runUntil(8000, () -> ShadowToast.getTextOfLatestToast() != null));
            // Only the fixed first entry is left, because no site categories were loaded.
            assertEquals(List.of("TV Video"), texts(home.binding.horizontalGrid));
        }
    }

    /**
     * Watched videos show in a row on top of the home page; one with TMDB progress opens its TMDB
     * page, which continues it.
     */
    @Test
    public void historyRowOpensTmdbPage() throws Exception {
        try (StandInServer server = new StandInServer();
             ActivityController<HomeActivity> controller = HomeDriver.launch(server, "/config.json")) {
            HomeActivity home = controller.get();
            View page = home.binding.pager;
            assertTrue(runUntil(8000, () -> find(page, "星际远航") != null));
            // With nothing watched yet, the history row is absent, so its later appearance comes
            // from the records saved below.
            assertEquals(null, find(page, "观看记录"));
            com.github.tvbox.osc.bean.History history = new com.github.tvbox.osc.bean.History();
            // The key joins the site key and the video id with "@@@". The cid is the config id the
            // app currently uses.
            history.setKey("cms_json@@@203");
            history.setCid(app.async.VodConfig.currentConfigId());
            history.setVodName("海边小镇");
            history.setVodRemarks("第2集");
            history.save();
            // The TMDB record names the same site key and video id as the history key, season 1,
            // episode 2, and a position of 5000.
            com.github.tvbox.osc.bean.TmdbHistory record = com.github.tvbox.osc.bean.TmdbHistory.create("tv/1003");
            record.setSeason(1);
            record.setEpisode(2);
            record.setSiteKey("cms_json");
            record.setVodId("203");
            record.setPosition(5000L);
            com.github.tvbox.osc.db.AppDatabase.get().tmdbHistoryDao().E(record);
            // The records are written after the home page loaded, so the activity goes through
            // pause and resume, then runs 300 ms, before the row is checked.
            controller.pause().resume();
            HomeDriver.run(300);
            // Index 0 means the history row's title is the first text in the grid, above the
            // recommended cards.
            assertEquals(0, texts(home.getHomeFragment().binding.verticalGrid).indexOf("观看记录"));
            ((View) find(page, "海边小镇").getParent()).performClick();
            android.content.Intent tmdb = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(com.github.tvbox.osc.ui.activity.TmdbActivity.class.getName(), tmdb.getComponent().getClassName());
            assertEquals("tv/1003", tmdb.getStringExtra("mediaKey"));
            // getBooleanExtra defaults to false, so true must have been put on the intent.
            assertTrue(tmdb.getBooleanExtra("autoContinue", false));
        }
    }

    /**
     * Picks a site by display name: the menu key, entry 0 (the site picker), 300 ms for the list
     * to show, the pick, then 300 ms for the choice to apply. The home page must already be
     * loaded.
     */
    private static void pickSite(HomeActivity home, String name) throws InterruptedException {
        key(home, KeyEvent.KEYCODE_MENU);
        HomeDriver.pickMenu(0);
        HomeDriver.run(300);
        HomeDriver.pick(name);
        HomeDriver.run(300);
    }
}
