package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.HomeActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.github.tvbox.osc.ui.home.HomeDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.network.StandInServer;

/**
 * The home screen from the launcher with the config URL set: the config loads from the stand-in
 * server, the title names the home site and the category row lists its classes, a class opens its
 * page of videos; the menu's site picker makes another site the home site (kept in the config) and the home screen reloads with it;
 * a config picked from the menu's config history reloads the home screen with its sites; a config
 * URL that is not there shows the load error.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeSiteJobTest {

    private static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<String> texts(View root) {
        return HomeDriver.texts(root);
    }

    private static View find(View root, String text) {
        return HomeDriver.find(root, text);
    }

    /** Picks an item of the dialog shown last, as the remote's OK key on it would. */
    private static void pick(String item) throws InterruptedException {
        HomeDriver.pick(item);
        run(300);
    }

    @Test
    public void homeShowsConfigSiteAndPickerSwitchesIt() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Config.find(server.base + "/config.json", 0).update();
            try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
                HomeActivity home = controller.get();
                run(4000);
                List<String> shown = texts(home.getWindow().getDecorView());
                assertEquals("JSON 站", shown.get(0));
                assertTrue(shown.toString(), shown.containsAll(List.of("电影", "电视剧", "动漫", "星际远航", "山城往事")));

                View tab = find(home.getWindow().getDecorView(), "电视剧");
                tab.requestFocus();
                tab.performClick();
                run(3000);
                shown = texts(home.getWindow().getDecorView());
                assertTrue(shown.toString(), shown.containsAll(List.of("长安十二时辰", "星际远航 第二季")));

                home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                run(300);
                pick("站点");
                pick("T4 站");
                run(4000);
                shown = texts(home.getWindow().getDecorView());
                assertEquals("T4 站", shown.get(0));
                assertTrue(shown.toString(), shown.containsAll(List.of("电影", "星际远航")));
                assertEquals("t4_site", Config.vod().getHome());
            }
        }
    }

    @Test
    public void missingConfigShowsItsError() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Config.find(server.base + "/missing.json", 0).update();
            try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
                run(3000);
                String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
                assertTrue(toast, toast.contains("404"));
                assertTrue(AppHolder.shared.getSites().isEmpty());
            }
        }
    }

    @Test
    public void configPickedFromHistoryReloadsHome() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Config.find(server.base + "/config2.json", 0).update();
            Thread.sleep(5);
            Config.find(server.base + "/config.json", 0).update();
            try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
                HomeActivity home = controller.get();
                run(4000);
                assertEquals("JSON 站", texts(home.getWindow().getDecorView()).get(0));
                home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                run(300);
                pick("配置");
                pick(server.base + "/config2.json");
                run(4000);
                assertEquals("JSON 站 2", texts(home.getWindow().getDecorView()).get(0));
                assertEquals(server.base + "/config2.json", Config.vod().getUrl());
            }
        }
    }
}
