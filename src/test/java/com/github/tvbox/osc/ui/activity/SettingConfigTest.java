/*
 * Walks the path a user takes to change the VOD config URL, from the home screen's menu to the
 * settings screen's dialog. It then checks that the home title, the stored config and the settings
 * row all follow the new URL. The two static helpers are shared: SettingConfigRulesTest imports
 * waitFor, and openSettings drives the home menu to reach the settings screen. waitFor drains the
 * main looper between its checks, so results posted back to the main thread can land while the
 * test thread waits.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.custom.CustomTitleView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.network.StandInServer;

/**
 * Changing the VOD config URL in the settings screen: home menu → 设置 → 点播配置, a new URL
 * typed and confirmed; the config loads, the row shows it and the home screen shows the new
 * config's home site.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingConfigTest {

    @Test
    public void newConfigUrlReloadsHome() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Saving the first config before HomeActivity is built makes it the config the home
            // screen loads on start, so the title then shows that config's home site.
            Config.find(server.base + "/config.json", 0).update();
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            CustomTitleView title = (CustomTitleView) home.get().binding.title;
            waitFor(() -> "JSON 站".contentEquals(title.getText()));

            SettingActivity settings = openSettings(home.get());
            assertEquals(server.base + "/config.json", settings.binding.row1Text.getText().toString());
            settings.binding.row1Layout.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.text)).setText(server.base + "/config2.json");
            dialog.findViewById(R.id.action_button).performClick();

            // The title changing to the second config's site shows the running home screen
            // reloaded without being restarted.
            waitFor(() -> "JSON 站 2".contentEquals(title.getText()));
            assertEquals(server.base + "/config2.json", Config.vod().getUrl());
            // the settings row follows the load without reopening the screen
            waitFor(() -> (server.base + "/config2.json").contentEquals(settings.binding.row1Text.getText()));
        }
    }

    /** The home screen's menu key, then its last entry (设置). */
    static SettingActivity openSettings(HomeActivity home) throws InterruptedException {
        // Both the down and up events are sent, as a real key press would produce. The main looper
        // is then drained so the menu is up before an entry is picked.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        com.github.tvbox.osc.ui.home.HomeDriver.pickMenu(7);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen is built from the captured intent, so any extras the home screen put
        // on it reach the screen under test.
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /**
     * Polls done for up to 15 seconds of wall time. Each round advances the main looper's clock by
     * 50 ms and runs what falls due, then sleeps 20 ms of real time so background threads can post
     * their results. The first check comes after one idle, so work already queued runs before it.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            // The deadline is checked only while done is still false, so a condition that turns
            // true on the last round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
