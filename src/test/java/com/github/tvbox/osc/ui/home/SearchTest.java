/*
 * Tests search reached from the home menu. The intent captured from home builds SearchActivity
 * twice, so the second build shows whether the history written by the first was kept through
 * AppPrefs. The history is reset before the screen opens, so the test asserts only on keywords it
 * typed itself. Searches are read from the shadow's queue of activities started for a result.
 */
package com.github.tvbox.osc.ui.home;

import static com.github.tvbox.osc.ui.home.HomeDriver.find;
import static com.github.tvbox.osc.ui.home.HomeDriver.key;
import static com.github.tvbox.osc.ui.home.HomeDriver.run;
import static com.github.tvbox.osc.ui.home.HomeDriver.runUntil;
import static com.github.tvbox.osc.ui.home.HomeDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.network.StandInServer;
import lifecycle.AppPrefs;

/**
 * Search from the home menu: an empty keyword is refused; a keyword goes to the top of the search
 * history (kept for the next visit) and opens the collect screen for it; a history row searches
 * its keyword again; clearing empties the history.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchTest {

    @Test
    public void searchFromHomeMenu() throws Exception {
        try (StandInServer server = new StandInServer();
             ActivityController<HomeActivity> controller = HomeDriver.launch(server, "/config.json")) {
            HomeActivity home = controller.get();
            assertTrue(runUntil(8000, () -> find(home.binding.pager, "星际远航") != null));
            // Stored history is reset to an empty JSON array, so entries from earlier runs cannot
            // show in the list asserted below.
            AppPrefs.saveSearchHistory("[]");
            key(home, KeyEvent.KEYCODE_MENU);
            // Entry 4 is SearchActivity, matching the menu order in HomeScreenTest (screen index 2
            // plus 2).
            HomeDriver.pickMenu(4);
            run(300);
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

            // Both builds use the same intent taken from home. Each try block closes its
            // controller, so the second screen starts without the first one's in-memory state.
            try (ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class, open).setup()) {
                SearchActivity search = first.get();
                search.binding.searchButton.performClick();
                run(200);
                // An empty keyword only shows this toast. The next line checks that no screen was
                // started.
                assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(search).getNextStartedActivity());

                ((TextView) search.binding.searchView).setText(" 星际 ");
                search.binding.searchButton.performClick();
                Intent collect = shadowOf(search).getNextStartedActivityForResult().intent;
                assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
                assertEquals("星际", collect.getStringExtra("keyword"));
                ((TextView) search.binding.searchView).setText("山城");
                search.binding.searchButton.performClick();
                // A second search is made, so the history holds two keywords in a known order for
                // the next visit.
                assertEquals("山城", shadowOf(search).getNextStartedActivityForResult().intent.getStringExtra("keyword"));
            }

            // the next visit lists the history, newest first; a row searches it again
            try (ActivityController<SearchActivity> second = Robolectric.buildActivity(SearchActivity.class, open).setup()) {
                SearchActivity search = second.get();
                run(300);
                assertTrue(search.binding.historyLayout.isShown());
                // The newest entry comes first: "山城" was searched after "星际".
                assertEquals(List.of("山城", "星际"), texts(search.binding.historyList));
                find(search.binding.historyList, "星际").performClick();
                run(300);
                assertEquals("星际", shadowOf(search).getNextStartedActivityForResult().intent.getStringExtra("keyword"));
                // Searching a row again moves that keyword to the top.
                assertEquals("星际", texts(search.binding.historyList).get(0));

                search.binding.clearHistory.performClick();
                assertFalse(search.binding.historyLayout.isShown());
                // Clearing also writes the empty JSON array back to AppPrefs, not just hides the
                // layout.
                assertEquals("[]", AppPrefs.getSearchHistory());
            }
        }
    }
}
