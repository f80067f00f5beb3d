/*
 * Launches HomeActivity on the local test server's config through HomeDriver and waits for home
 * content. It then opens CollectActivity twice through open, first with a keyword four sites
 * answer and then with one no site knows. Each screen is built from the intent that
 * CollectActivity.startCollect fires and is closed by try-with-resources. The first search checks
 * the tab labels and counts, that focusing a tab moves the pager, and that clicking a card starts
 * VideoActivity with the site key and video id and sets RESULT_OK. cards strips badge texts so
 * only titles remain.
 */
package com.github.tvbox.osc.ui.home;

import static com.github.tvbox.osc.ui.home.HomeDriver.find;
import static com.github.tvbox.osc.ui.home.HomeDriver.run;
import static com.github.tvbox.osc.ui.home.HomeDriver.runUntil;
import static com.github.tvbox.osc.ui.home.HomeDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.custom.CustomViewPager;
import com.github.tvbox.osc.ui.custom.ProgressLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.network.StandInServer;

/**
 * The collect screen (search over every searchable site): a tab per answering site and an "all"
 * tab with every result, only titles that match the keyword; a site's tab shows its own results;
 * a result opens the video page of its site; a keyword no site knows leaves the empty notice.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CollectTest {

    @Test
    public void searchesEverySiteAndOpensAResult() throws Exception {
        try (StandInServer server = new StandInServer();
             ActivityController<HomeActivity> controller = HomeDriver.launch(server, "/config.json")) {
            HomeActivity home = controller.get();
            // A home card title appearing shows the config has loaded before any search starts.
            assertTrue(runUntil(8000, () -> find(home.binding.pager, "星际远航") != null));

            try (ActivityController<CollectActivity> collect = open(home, "星际")) {
                CollectActivity screen = collect.get();
                View tabs = screen.binding.siteGrid;
                // Five tabs are the "all" tab plus four site tabs; results arrive in the
                // background, so the test waits for them.
                assertTrue(runUntil(8000, () -> texts(tabs).size() == 5));
                List<String> names = texts(tabs);
                // The "all" count is the sum of the site counts: four sites with 2 results each
                // give 8.
                assertEquals("全部 (8)", names.get(0));
                for (String site : List.of("JSON 站 (2)", "XML 站 (2)", "T4 站 (2)", "爬虫站 (2)")) {
                    assertTrue(names.toString(), names.contains(site));
                }
                assertEquals(ProgressLayout.CONTENT, ((ProgressLayout) screen.binding.progress).state);
                // Each remaining card text is a title and must contain the keyword.
                for (String title : cards(screen)) assertTrue(title, title.contains("星际"));

                // Focus, not a click, switches the page; run(500) lets the pager settle.
                find(tabs, "XML 站 (2)").requestFocus();
                run(500);
                CustomViewPager pager = (CustomViewPager) screen.binding.pager;
                // Tabs and pages share one order, so a tab's index in the label list equals its
                // pager position.
                assertEquals(names.indexOf("XML 站 (2)"), pager.getCurrentItem());
                List<String> xml = cards(screen);
                assertEquals(xml.toString(), 2, xml.size());

                // The title's text view sits inside the card, so its parent takes the click.
                View card = find(((androidx.fragment.app.Fragment) screen.pagerAdapter.e(pager, pager.getCurrentItem())).requireView(), "星际远航");
                ((View) card.getParent()).performClick();
                Intent video = shadowOf(screen).getNextStartedActivity();
                assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
                assertEquals("cms_xml", video.getStringExtra("key"));
                assertEquals("101", video.getStringExtra("id"));
                // Opening a result sets RESULT_OK on the collect screen for the screen that
                // started it.
                assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            }

            try (ActivityController<CollectActivity> none = open(home, "无此片名")) {
                CollectActivity screen = none.get();
                // With no answers, the progress layout ends in EMPTY and only the "all" tab is
                // left, with 0 results.
                assertTrue(runUntil(8000, () -> ((ProgressLayout) screen.binding.progress).state == ProgressLayout.EMPTY));
                assertEquals(List.of("全部 (0)"), texts(screen.binding.siteGrid));
            }
        }
    }

    /** The collect screen as the search screen opens it */
    private static ActivityController<CollectActivity> open(Activity from, String keyword) {
        // startCollect starts the screen for a result; Robolectric does not launch it, so the
        // captured intent is used to build the activity directly.
        CollectActivity.startCollect(from, keyword, false, false);
        return Robolectric.buildActivity(CollectActivity.class, shadowOf(from).getNextStartedActivityForResult().intent).setup();
    }

    /** The titles of the shown page's cards */
    private static List<String> cards(CollectActivity screen) {
        CustomViewPager pager = (CustomViewPager) screen.binding.pager;
        View page = ((androidx.fragment.app.Fragment) screen.pagerAdapter.e(pager, pager.getCurrentItem())).requireView();
        List<String> texts = texts(page);
        // Drops texts equal to "HD" or "蓝光" and texts starting with "全" or "更新", so a title can
        // only be counted when it starts with neither prefix.
        texts.removeIf(t -> t.equals("HD") || t.startsWith("全") || t.equals("蓝光") || t.startsWith("更新"));
        return texts;
    }
}
