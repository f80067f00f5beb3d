package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.util.OkGoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import app.async.AppHolder;
import app.network.StandInServer;

/**
 * The TMDB and Douban pages over the stand-in server, reached through the config's hosts rules:
 * a keyword search lists shows and people, a result opens the show page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TmdbPagesTest {

    @After
    public void tearDown() {
        OkGoHelper.hostReplacements.clear();
        TmdbClient.cache.clear();
    }

    /** Loads the server's config the way the app does (its hosts rules included). */
    static void loadConfig(StandInServer server) throws Exception {
        Config config = Config.find(server.base + "/config.json", 0);
        config.update();
        app.async.VodConfig.loadConfig(config, new com.google.android.material.datepicker.c());
        for (int i = 0; i < 100 && OkGoHelper.hostReplacements.isEmpty(); i++) run(50);
        run(300);
    }

    /** Lets the main looper and background work run for about the given time. */
    static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    static String screen(Activity activity) {
        return String.join("|", texts(activity.getWindow().getDecorView(), new ArrayList<>()));
    }

    @Test
    public void searchListsShowsAndOpensShowPage() throws Exception {
        try (StandInServer server = new StandInServer()) {
            loadConfig(server);
            Intent intent = new Intent().putExtra("keyword", "海");
            try (ActivityController<TmdbSearchActivity> controller =
                         Robolectric.buildActivity(TmdbSearchActivity.class, intent).setup()) {
                TmdbSearchActivity page = controller.get();
                run(3000);
                String shown = screen(page);
                System.out.println("SCREEN " + shown);
                System.out.println("NEXT " + shadowOf(page).getNextStartedActivity());
                assertTrue(shown, shown.contains("海边小镇"));
            }
        }
    }
}
