/*
 * Tests the history page reached from the home screen's menu. watched saves History rows with a
 * chosen key and create time, and fromHomeMenu drives HomeActivity's menu key to find which
 * activity an entry starts. name reads a card's title from a laid-out list. The first test checks
 * that menu entry 3 opens HistoryActivity and that rows are shown newest first. It also checks
 * that a click carries key, id, name and mark taken from the stored "site@@@id" key. The second
 * test checks that a row resaved with a later time while the page is stopped moves to the top on
 * return.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.db.Databases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The history screen: the watched videos newest first; a click resumes one in VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    /**
     * Every row gets remarks 第2集 and position 60000, and its cid comes from Config.vod(), so it
     * belongs to the current vod config; the result is whatever History.save returns.
     */
    static History watched(String key, String name, long time) {
        History history = new History();
        history.setKey(key);
        history.setCid(Config.vod().getId());
        history.setVodName(name);
        history.setVodRemarks("第2集");
        history.setPosition(60000);
        history.setCreateTime(time);
        return history.save();
    }

    static String name(RecyclerView list, int position) {
        ViewGroup card = (ViewGroup) list.getLayoutManager().findViewByPosition(position);
        // Takes the card's second child as the title TextView; findViewByPosition gives null for a
        // row without a view, so the list must be measured and laid out first.
        return ((TextView) card.getChildAt(1)).getText().toString();
    }

    /** The launcher's menu key, then the menu entry at this position: the page it starts. */
    static Intent fromHomeMenu(int position) throws InterruptedException {
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            // Runs work posted during setup before the keys are sent.
            ShadowLooper.idleMainLooper();
            // A full down and up pair of KEYCODE_MENU is sent, as a real key press would deliver.
            home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            ShadowLooper.idleMainLooper();
            // Entry 3 starts the history page here; KeepScreenTest uses entry 6 for favourites.
            com.github.tvbox.osc.ui.home.HomeDriver.pickMenu(position);
            ShadowLooper.idleMainLooper();
            // The Intent is recorded on the shadow before the try block closes the home activity.
            return shadowOf(home.get()).getNextStartedActivity();
        }
    }

    @Test
    public void listsHistoryAndResumesOne() throws Exception {
        watched("site1@@@100", "Older", 1000);
        watched("site2@@@200", "Newer", 2000);
        Intent page = fromHomeMenu(3);
        assertEquals(HistoryActivity.class.getName(), page.getComponent().getClassName());
        try (ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, page).setup()) {
            HistoryActivity activity = controller.get();
            ShadowLooper.idleMainLooper();
            RecyclerView list = activity.binding.listView;
            // Exact 1920x1080 specs give both cards a view, so findViewByPosition works for
            // positions 0 and 1.
            list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1920, 1080);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("Newer", name(list, 0));
            assertEquals("Older", name(list, 1));
            assertEquals(View.VISIBLE, activity.binding.clearButton.getVisibility());

            // Position 1 is "Older", saved as "site1@@@100", so the extras must split it into key
            // site1 and id 100.
            list.getLayoutManager().findViewByPosition(1).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("site1", next.getStringExtra("key"));
            assertEquals("100", next.getStringExtra("id"));
            assertEquals("Older", next.getStringExtra("name"));
            assertEquals("第2集", next.getStringExtra("mark"));
        }
    }

    @Test
    public void backFromThePlayerPutsTheWatchedOneFirst() {
        watched("site1@@@100", "Older", 1000);
        watched("site2@@@200", "Newer", 2000);
        try (ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup()) {
            RecyclerView list = KeepScreenTest.laidOut(controller.get().binding.listView);
            assertEquals("Newer", name(list, 0));
            // the player page saves the resumed one (VideoActivity.saveHistory) while this page is stopped
            controller.pause().stop();
            History resumed = History.find("site1@@@100");
            // 3000 is later than Newer's 2000, so newest-first order must now put Older at
            // position 0.
            resumed.setCreateTime(3000);
            resumed.save();
            // On return the page must reload from the database; the list is laid out again because
            // its rows are rebound.
            controller.restart().resume();
            KeepScreenTest.laidOut(list);
            assertEquals("Older", name(list, 0));
            assertEquals("Newer", name(list, 1));
        }
    }
}
