package com.github.tvbox.osc.ui.home;

import static com.github.tvbox.osc.ui.home.HomeDriver.find;
import static com.github.tvbox.osc.ui.home.HomeDriver.runUntil;
import static com.github.tvbox.osc.ui.home.HomeDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.custom.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.network.StandInServer;

/**
 * A category of the home row: its page lists that category's videos only, page after page, its
 * filters open above them (the tab marked), a filter value narrows the list to the matching
 * videos, and a card opens its video.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CategoryPageTest {

    @Test
    public void categoryPageWithFilters() throws Exception {
        try (StandInServer server = new StandInServer();
             ActivityController<HomeActivity> controller = HomeDriver.launch(server, "/config.json")) {
            HomeActivity home = controller.get();
            assertTrue(runUntil(8000, () -> find(home.binding.pager, "星际远航") != null));

            find(home.binding.horizontalGrid, "电影").performClick();
            CustomViewPager pager = (CustomViewPager) home.binding.pager;
            assertEquals(1, pager.getCurrentItem());
            View page = ((androidx.fragment.app.Fragment) home.pagerAdapter.e(pager, 1)).requireView();
            assertTrue(runUntil(8000, () -> find(page, "Moonlight Road") != null));
            List<String> movies = texts(page);
            assertTrue(movies.toString(), movies.containsAll(List.of("星际远航", "山城往事", "深海追踪")));
            assertFalse(movies.toString(), movies.contains("长安十二时辰"));
            // page 2 only filled the first row: pages are asked for until one comes back empty
            app.ui.collect.TypeFragment type = (app.ui.collect.TypeFragment) home.pagerAdapter.e(pager, 1);
            assertTrue(runUntil(8000, () -> type.page == 3 && !type.hasMore));
            assertTrue(texts(home.binding.horizontalGrid).contains("电影 ▼"));
            assertTrue(movies.toString(), movies.containsAll(List.of("全部", "2023", "2019", "美国", "大陆")));

            find(page, "2023").performClick();
            assertTrue(runUntil(8000, () -> find(page, "山城往事") == null));
            List<String> narrowed = texts(page);
            assertTrue(narrowed.toString(), narrowed.containsAll(List.of("星际远航", "深海追踪")));
            assertFalse(narrowed.toString(), narrowed.contains("Moonlight Road"));

            // a card opens its video page on the category's site
            ((View) find(page, "深海追踪").getParent()).performClick();
            android.content.Intent video = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals("cms_json", video.getStringExtra("key"));
            assertEquals("103", video.getStringExtra("id"));
        }
    }
}
