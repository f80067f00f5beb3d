/*
 * Tests the favourites page. kept saves Keep rows with a chosen key and time; laidOut measures and
 * lays out a RecyclerView at 1920x1080 so its rows get views, and other tests share it. The first
 * test checks that menu entry 6 opens KeepActivity, that the list is newest first, and that a
 * click opens VideoActivity with key and id split from the stored key. The second test checks that
 * clicking a favourite stored under another config makes that config current before VideoActivity
 * starts. It therefore polls for the started Intent.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.db.Databases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.async.VodConfig;
import app.network.StandInServer;

/** The favourites screen: the kept videos newest first; a click opens one in VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class KeepScreenTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    static Keep kept(String key, String name, long time) {
        Keep keep = new Keep();
        keep.setKey(key);
        keep.setCid(Config.vod().getId());
        keep.setSiteName("Site");
        keep.setVodName(name);
        keep.setVodPic("");
        keep.setCreateTime(time);
        // Returns the saved object so a caller can change it and save again, as
        // favouriteOfAnotherConfig does with the cid.
        keep.save();
        return keep;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs force the full size whatever the layout params say; without a layout pass
        // findViewByPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        return list;
    }

    static String name(RecyclerView list, int position) {
        ViewGroup card = (ViewGroup) list.getLayoutManager().findViewByPosition(position);
        return ((TextView) card.getChildAt(1)).getText().toString();
    }

    @Test
    public void listsFavouritesAndOpensOne() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Config.find(server.base + "/config.json", 0).update();
            Intent page = HistoryScreenTest.fromHomeMenu(6);
            assertEquals(KeepActivity.class.getName(), page.getComponent().getClassName());
            // Saved after the menu Intent is taken and before KeepActivity is built, so the page's
            // first load sees both rows.
            kept("site1@@@100", "Older", 1000);
            kept("site2@@@200", "Newer", 2000);
            try (ActivityController<KeepActivity> controller = Robolectric.buildActivity(KeepActivity.class, page).setup()) {
                KeepActivity activity = controller.get();
                ShadowLooper.idleMainLooper();
                RecyclerView list = laidOut((RecyclerView) activity.binding.recyclerView);
                assertEquals(2, list.getAdapter().getItemCount());
                assertEquals("Newer", name(list, 0));
                assertEquals("Older", name(list, 1));

                // Position 1 is "Older", stored as "site1@@@100", so the extras must carry key
                // site1 and id 100.
                list.getLayoutManager().findViewByPosition(1).performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("site1", next.getStringExtra("key"));
                assertEquals("100", next.getStringExtra("id"));
                assertEquals("Older", next.getStringExtra("name"));
            }
        }
    }

    @Test
    public void favouriteOfAnotherConfigLoadsItFirst() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // config2.json is stored but config.json is the one loaded, so at click time the
            // current config id differs from other's.
            Config other = Config.find(server.base + "/config2.json", 0).update();
            KeepFromDetailTest.loadConfig(server.base + "/config.json");
            Keep keep = kept("cms_json2@@@101", "星际远航", 1000);
            // The cid is overwritten after kept saved the row, so it is saved a second time.
            keep.setCid(other.getId());
            keep.save();
            try (ActivityController<KeepActivity> controller = Robolectric.buildActivity(KeepActivity.class).setup()) {
                KeepActivity activity = controller.get();
                RecyclerView list = laidOut((RecyclerView) activity.binding.recyclerView);
                assertEquals(1, list.getAdapter().getItemCount());
                list.getLayoutManager().findViewByPosition(0).performClick();
                Intent next = null;
                // The start comes only after the other config is loaded, so this polls up to 100
                // rounds of 50 ms, about 5 s; if nothing starts, next stays null and the
                // getComponent call below throws.
                for (int i = 0; i < 100 && next == null; i++) {
                    KeepFromDetailTest.run(50);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("cms_json2", next.getStringExtra("key"));
                // The click must have made the favourite's config the current one.
                assertEquals(other.getId(), VodConfig.currentConfigId());
            }
        }
    }
}
