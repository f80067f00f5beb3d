package com.github.tvbox.osc.ui.home;

import static com.github.tvbox.osc.ui.home.HomeDriver.find;
import static com.github.tvbox.osc.ui.home.HomeDriver.key;
import static com.github.tvbox.osc.ui.home.HomeDriver.runUntil;
import static com.github.tvbox.osc.ui.home.HomeDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.VodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.network.StandInServer;

/**
 * The category browser (VodActivity) a folder opens with a site's result: the result's categories
 * as tabs over their pages of videos; the menu key opens the shown category's filters, a value
 * narrows the page; back closes the filters before it leaves.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VodPageTest {

    @Test
    public void browsesCategoriesWithFilters() throws Exception {
        try (StandInServer server = new StandInServer();
             ActivityController<HomeActivity> controller = HomeDriver.launch(server, "/config.json")) {
            HomeActivity home = controller.get();
            assertTrue(runUntil(8000, () -> find(home.binding.pager, "星际远航") != null));
            VodActivity.start(home, "cms_json", home.homeResult);
            Intent open = shadowOf(home).getNextStartedActivity();

            try (ActivityController<VodActivity> vod = Robolectric.buildActivity(VodActivity.class, open).setup()) {
                VodActivity page = vod.get();
                View root = page.getWindow().getDecorView();
                assertTrue(runUntil(15000, () -> find(root, "Moonlight Road") != null));
                assertFalse(texts(root).contains("长安十二时辰"));

                // the shown category's filters open with its page
                assertTrue(texts(root).containsAll(java.util.List.of("电影 ▼", "电视剧", "动漫", "2023", "美国")));
                find(root, "美国").performClick();
                assertTrue(runUntil(8000, () -> find(root, "山城往事") == null));
                assertTrue(texts(root).containsAll(java.util.List.of("星际远航", "Moonlight Road")));

                // back closes them, the menu key opens them again; back with them closed leaves
                page.onBackPressed();
                HomeDriver.run(300);
                assertFalse(texts(root).contains("美国"));
                assertTrue(texts(root).contains("电影"));
                assertFalse(page.isFinishing());
                key(page, KeyEvent.KEYCODE_MENU);
                assertTrue(texts(root).contains("电影 ▼"));
                assertTrue(texts(root).contains("美国"));
                page.onBackPressed();
                HomeDriver.run(300);
                page.onBackPressed();
                HomeDriver.run(300);
                assertTrue(page.isFinishing());
            }
        }
    }
}
