package com.github.tvbox.osc.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config.*;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.appcompat.app.AlertDialog;

import app.network.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveTvTest {

    static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static void print(View view, int depth) {
        if (!view.isShown()) return;
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        String id = "";
        try { if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId()); } catch (RuntimeException e) { }
        System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), depth + 1);
    }

    @Test
    public void explore() throws Exception {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+8"));
        try (StandInServer server = new StandInServer()) {
            Config.find(server.base + "/config.json", 0).update();
            try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
                run(3000);
                home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                run(300);
                AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
                System.out.println("menu " + menu.getListView().getAdapter().getItem(2));
                menu.getListView().performItemClick(null, 2, 2);
                run(300);
                Intent next = Shadows.shadowOf(home.get()).getNextStartedActivity();
                System.out.println("next " + next);
                try (ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class, next).setup()) {
                    run(4000);
                    print(live.get().getWindow().getDecorView(), 0);
                    System.out.println("url " + live.get().player.url + " prepared " + live.get().player.prepared);
                    live.get().binding.epg.getChildAt(1).performClick();
                    run(3000);
                    System.out.println("url " + live.get().player.url + " prepared " + live.get().player.prepared + " " + live.get().binding.info.getText());
                    live.get().binding.group.getChildAt(1).performClick();
                    run(1000);
                    print(live.get().getWindow().getDecorView(), 0);
                    live.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    live.get().onBackPressed();
                    live.get().onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                    run(3000);
                    print(live.get().getWindow().getDecorView(), 0);
                    System.out.println("url " + live.get().player.url + " prepared " + live.get().player.prepared);
                }
            }
        }
    }
}
