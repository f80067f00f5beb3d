/*
 * Covers the screens opened from the settings page. Each screen is started through HomeDriver and
 * checked by its visible row texts and by the values stored in AppPrefs. The open helper clicks a
 * settings row, checks which activity the click asked for and starts that activity from the
 * captured intent, so each sub-screen starts with the extras the settings page gave it. Several
 * tests build a second instance of a screen to show a choice was stored and not only drawn.
 * HomeDriver.closeScreens is called after each test, and the DoH test swaps the shared dohList and
 * puts it back in a finally block.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.github.ralmelia.bean.Doh;

import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.home.HomeDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.async.AppHolder;

import lifecycle.AppPrefs;

/**
 * The screens the settings page opens: player settings (the player type and the rows that follow
 * it), danmaku settings (turning danmaku off for playback), the custom settings (an option
 * stepped, the default speed, the reset row, the home menu key) and the DoH list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @After
    public void closeScreens() {
        HomeDriver.closeScreens();
    }

    /** Clicks a row of the settings page and starts the screen it asks for. */
    static <T extends android.app.Activity> T open(SettingActivity settings, View row, Class<T> expected) {
        row.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Checking the class name first makes a wrong row fail with a plain name mismatch before
        // the screen is started.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return HomeDriver.start(expected, next);
    }

    @Test
    public void playerTypeSwitchesAndIsKept() {
        SettingActivity settings = HomeDriver.start(SettingActivity.class, null);
        SettingPlayerActivity player = open(settings, settings.binding.row10Layout, SettingPlayerActivity.class);
        // Exo is the player type on a fresh start, and the auto aspect row is visible with it.
        assertEquals("Exo", player.binding.row16Text.getText().toString());
        assertEquals(View.VISIBLE, player.binding.row1Layout.getVisibility());

        // One click steps Exo to MPV and a click on the next instance steps MPV back to Exo, so
        // with these two values the row toggles.
        player.binding.row16Layout.performClick();
        assertEquals("MPV", player.binding.row16Text.getText().toString());
        // the rows follow the player: Exo's auto aspect row goes, MPV's row comes
        assertEquals(View.GONE, player.binding.row1Layout.getVisibility());
        assertEquals(View.VISIBLE, player.binding.row13Layout.getVisibility());
        // The choice is written to AppPrefs at once, which is what the second instance below reads
        // back.
        assertEquals(FileNames.MPV, AppPrefs.getPlayer());

        // A second instance showing MPV proves the value came from storage, not from the first
        // instance's views.
        SettingPlayerActivity again = HomeDriver.start(SettingPlayerActivity.class, null);
        assertEquals("MPV", again.binding.row16Text.getText().toString());
        again.binding.row16Layout.performClick();
        assertEquals("Exo", again.binding.row16Text.getText().toString());
    }

    @Test
    public void danmakuTurnedOffForPlayback() {
        SettingActivity settings = HomeDriver.start(SettingActivity.class, null);
        SettingDanmuActivity danmu = open(settings, settings.binding.row12Layout, SettingDanmuActivity.class);
        assertEquals("On", danmu.binding.enableText.getText().toString());
        // Danmaku starts On, and one click turns it Off.
        danmu.binding.enableLayout.performClick();
        assertEquals("Off", danmu.binding.enableText.getText().toString());
        // what the video screen reads to show or hide the comments
        assertFalse(AppPrefs.isDanmakuShow());
        // A fresh instance shows Off, so the setting was stored and not only drawn.
        SettingDanmuActivity again = HomeDriver.start(SettingDanmuActivity.class, null);
        assertEquals("Off", again.binding.enableText.getText().toString());
    }

    @Test
    public void customOptionsStepAndReset() {
        SettingActivity settings = HomeDriver.start(SettingActivity.class, null);
        SettingCustomActivity custom = open(settings, settings.binding.icon6, SettingCustomActivity.class);
        // The value starts at 1.00, and two clicks give 1.50, so each click adds 0.25. A long
        // press puts it straight back to 1.00.
        assertEquals("1.00", custom.binding.row19Text.getText().toString());
        custom.binding.row19Layout.performClick();
        custom.binding.row19Layout.performClick();
        assertEquals("1.50", custom.binding.row19Text.getText().toString());
        custom.binding.row19Layout.performLongClick();
        assertEquals("1.00", custom.binding.row19Text.getText().toString());

        custom.binding.row11Layout.performClick();
        assertEquals("Off", custom.binding.row11Text.getText().toString());
        // Turning this row Off writes auto play as false at once.
        assertFalse(AppPrefs.isAutoPlay());
        // The value is stepped away from 1.00 again so the reset row has a change to undo in both
        // rows it is checked against.
        custom.binding.row19Layout.performClick();
        // the reset row puts every option back to its default
        custom.binding.row15Layout.performClick();
        assertEquals("On", custom.binding.row11Text.getText().toString());
        assertEquals("1.00", custom.binding.row19Text.getText().toString());
    }

    @Test
    public void dohListShowsTheSavedEntryAndAppliesAPick() throws Exception {
        // The shared DoH list is swapped for one holding only Other. The saved list is restored in
        // finally, so other tests keep their list.
        List saved = AppHolder.shared.dohList;
        Doh other = Doh.fromJson("{\"name\":\"Other\",\"url\":\"https://127.0.0.1:1/dns-query\"}");
        AppHolder.shared.dohList = new ArrayList<>(List.of(other));
        try {
            com.bumptech.glide.d_2.M(other.toString(), "doh");
            SettingActivity settings = HomeDriver.start(SettingActivity.class, null);
            assertEquals("Other", settings.binding.text3.getText().toString());
            settings.binding.row6Layout.performClick();
            // The dialog appears through the main looper, so the looper is drained before the
            // latest dialog is read.
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            // System is found in the dialog even though the swapped list holds only Other, so the
            // dialog offers System beside the list's entries.
            View system = HomeDriver.find(root, "System");
            View inUse = HomeDriver.find(root, "Other");
            assertTrue(inUse.isActivated());
            assertFalse(system.isActivated());
            // the entry in use shows in its own colour
            assertNotSame(system.getBackground().getCurrent().getConstantState(), inUse.getBackground().getCurrent().getConstantState());

            system.performClick();
            ShadowLooper.idleMainLooper();
            // Picking an entry closes the dialog and updates the settings row in the same step.
            assertFalse(dialog.isShowing());
            assertEquals("System", settings.binding.text3.getText().toString());
            assertEquals("", Doh.fromJson(com.bumptech.glide.d_2.D("doh", "")).getUrl());
            // the config reloads through the new resolver; its loading dialog closes when it ends
            assertTrue(HomeDriver.runUntil(8000, () -> !app.util.ProxyManager.proxyProbe.loadingDialog.isShowing()));
        } finally {
            // Restored even when an assertion fails, since dohList lives on the shared AppHolder.
            AppHolder.shared.dohList = saved;
        }
    }

    @Test
    public void homeMenuKeyPickRunsOnTheHomeScreen() {
        SettingActivity settings = HomeDriver.start(SettingActivity.class, null);
        SettingCustomActivity custom = open(settings, settings.binding.icon6, SettingCustomActivity.class);
        // The home menu key starts as 菜单. Picking 搜索 in the dialog makes the home screen's menu
        // key open the search screen instead.
        assertEquals("菜单", custom.binding.row10Text.getText().toString());
        custom.binding.row10Layout.performClick();
        ShadowLooper.idleMainLooper();
        HomeDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "搜索").performClick();
        assertEquals("搜索", custom.binding.row10Text.getText().toString());

        HomeActivity home = HomeDriver.start(HomeActivity.class, null);
        // Only the key-up event is sent, and that is enough for the home screen to act on the menu
        // key and start SearchActivity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }
}
