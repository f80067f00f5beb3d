/*
 * Saves one History record, hosts HistoryListFragment in a bare FragmentActivity and waits for its
 * grid to fill. It then lays the grid out at 1920×1080 so the first card's view exists, checks the
 * card's name and note, and clicks it. The click must start VideoActivity with the record's key
 * split into the site key and the video id, and with its remark as the mark.
 */
package com.github.tvbox.osc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.db.Databases;
import com.github.tvbox.osc.ui.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The older history screen lists the program's watch history; a click resumes the video. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListFragmentTest {

    @Test
    public void listsSavedHistoryAndOpensItsVideo() throws Exception {
        Databases.reopen();
        History history = new History();
        // Split at "@@@" into the "site1" key extra and the "100" id extra asserted after the
        // click.
        history.setKey("site1@@@100");
        // Ties the record to the id of the config returned by Config.vod().
        history.setCid(Config.vod().getId());
        history.setVodName("Watched");
        history.setVodRemarks("第2集");
        history.save();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HistoryListFragment fragment = new HistoryListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.binding.mGridView;
        // the records are read on the IO dispatcher, then handed to the grid on the main thread
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A RecyclerView creates child views only during layout, so without measure and layout
        // findViewByPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Watched", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        // The note is the saved remark with a fixed prefix in front.
        assertEquals("上次观看 第2集", ((TextView) card.findViewById(R.id.tvNote)).getText().toString());

        card.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("site1", next.getStringExtra("key"));
        assertEquals("100", next.getStringExtra("id"));
        assertEquals("第2集", next.getStringExtra("mark"));
    }
}
