/*
 * Runs HistoryActivity and KeepActivity on rows written through helpers from the other screen
 * tests. It drives them with long presses, clicks and back, and after each step checks both the
 * database and the adapter. After each click, KeepScreenTest.laidOut lays the list out again so
 * that findViewByPosition finds the rebound rows.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.db.Databases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Deleting records: a long press enters delete mode, a click then removes one, clear empties all. */
@RunWith(RobolectricTestRunner.class)
public class DeleteRecordsTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    @Test
    public void historyRowDeletedAndAllCleared() {
        HistoryScreenTest.watched("site1@@@100", "One", 1000);
        HistoryScreenTest.watched("site1@@@101", "Two", 2000);
        HistoryScreenTest.watched("site1@@@102", "Three", 3000);
        try (ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup()) {
            HistoryActivity activity = controller.get();
            // laidOut hands back the list once it is laid out, so findViewByPosition returns views
            // instead of null.
            RecyclerView list = KeepScreenTest.laidOut(activity.binding.listView);
            list.getLayoutManager().findViewByPosition(0).performLongClick();
            KeepScreenTest.laidOut(list);
            // The list shows newest first: Three, Two, One. In delete mode, position 1 is Two,
            // whose key is site1@@@101.
            list.getLayoutManager().findViewByPosition(1).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(History.find("site1@@@101"));
            assertEquals(2, History.get().size());
            KeepScreenTest.laidOut(list);
            assertEquals("Three", HistoryScreenTest.name(list, 0));
            assertEquals("One", HistoryScreenTest.name(list, 1));

            // back leaves delete mode, the page stays
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            // Out of delete mode, a click on a row must not delete it, so the count stays at 2.
            list.getLayoutManager().findViewByPosition(0).performClick();
            assertEquals(2, History.get().size());

            activity.binding.clearButton.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Clearing only happens through the dialog's positive button; idling then lets the
            // main-thread work finish.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(History.get().isEmpty());
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.GONE, activity.binding.clearButton.getVisibility());
        }
    }

    @Test
    public void favouriteDeletedAndPageClosed() {
        Config.find("http://localhost/config.json", 0).update();
        KeepScreenTest.kept("site1@@@100", "One", 1000);
        KeepScreenTest.kept("site1@@@101", "Two", 2000);
        try (ActivityController<KeepActivity> controller = Robolectric.buildActivity(KeepActivity.class).setup()) {
            KeepActivity activity = controller.get();
            RecyclerView list = KeepScreenTest.laidOut((RecyclerView) activity.binding.recyclerView);
            // With Two at position 0 and One at position 1, the long press enters delete mode. The
            // click that follows removes One, whose key is site1@@@100.
            list.getLayoutManager().findViewByPosition(1).performLongClick();
            KeepScreenTest.laidOut(list);
            list.getLayoutManager().findViewByPosition(1).performClick();
            KeepScreenTest.laidOut(list);
            assertNull(Keep.find("site1@@@100"));
            assertEquals(1, list.getAdapter().getItemCount());
            // Removes Two, the only row left, which empties the list.
            list.getLayoutManager().findViewByPosition(0).performClick();
            KeepScreenTest.laidOut(list);
            assertTrue(Keep.getVod().isEmpty());
            assertEquals(0, list.getAdapter().getItemCount());

            // the last one gone ends delete mode: back closes the page
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
