/*
 * Drives the search screen under Robolectric to check its keyword history across three separate
 * activity instances. The first instance submits three searches. The second reads the list, picks
 * from it and clears it. The third confirms the clear lasted. The search helper types a keyword,
 * presses the search button and takes the started intent off the queue. Because each instance is
 * built anew, the entries the later ones show must come from storage that outlives a single
 * activity, not from its views.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.custom.CustomSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Search keywords are kept newest first; one picked from the list is searched again; clear empties it. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private static void search(SearchActivity activity, String keyword) {
        ((CustomSearchView) activity.binding.searchView).setText(keyword);
        activity.binding.searchButton.performClick();
        // getNextStartedActivity removes the intent it returns, so intents from earlier searches
        // do not pile up ahead of the one a later check reads.
        shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void keywordsKeptPickedAndCleared() {
        try (ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup()) {
            search(first.get(), "星际");
            search(first.get(), "长安");
            // Searching 星际 a second time leaves two entries, not three, with 星际 moved back to the
            // front: the list becomes 星际, 長安 in that order, which the position checks below rely
            // on.
            search(first.get(), "星际");
        }
        try (ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup()) {
            SearchActivity activity = controller.get();
            // The list is laid out first because findViewByPosition returns only views the layout
            // manager has attached, and it returns null before any layout.
            RecyclerView list = KeepScreenTest.laidOut((RecyclerView) activity.binding.historyList);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, activity.binding.historyLayout.getVisibility());
            TextView second = (TextView) list.getLayoutManager().findViewByPosition(1);
            assertEquals("长安", second.getText().toString());

            // Picking 長安 starts a new search for it, which also moves it to the front. After
            // another layout it is found at position 0 instead of 1.
            second.performClick();
            Intent collect = shadowOf(activity).getNextStartedActivity();
            assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
            assertEquals("长安", collect.getStringExtra("keyword"));
            KeepScreenTest.laidOut(list);
            assertEquals("长安", ((TextView) list.getLayoutManager().findViewByPosition(0)).getText().toString());

            // Clearing empties the adapter at once and hides the whole history block, not just its
            // rows.
            activity.binding.clearHistory.performClick();
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.GONE, activity.binding.historyLayout.getVisibility());
        }
        try (ActivityController<SearchActivity> again = Robolectric.buildActivity(SearchActivity.class).setup()) {
            // A fresh instance shows no entries, so the clear also reached the stored history.
            assertEquals(0, ((RecyclerView) again.get().binding.historyList).getAdapter().getItemCount());
        }
    }
}
