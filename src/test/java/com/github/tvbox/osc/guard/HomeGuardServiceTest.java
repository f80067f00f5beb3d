package com.github.tvbox.osc.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.github.tvbox.osc.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.guard.HomeGuardHelper;
import app.util.LauncherUtils;

/** With the guard on and a stock launcher as default home, HOME brings HomeActivity back. */
@RunWith(RobolectricTestRunner.class)
public class HomeGuardServiceTest {

    @Test
    public void homeKeyReturnsToTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName stock = new ComponentName("com.stock.launcher", "com.stock.launcher.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(stock);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(stock, home);
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, new ComponentName[]{stock}, stock);
        assertFalse(LauncherUtils.isOwnAppDefaultHome(app));
        HomeGuardHelper.getPrefs(app).edit().putBoolean("enabled", true).commit();

        HomeGuardService service = Robolectric.setupService(HomeGuardService.class);
        service.onServiceConnected();
        assertTrue(HomeGuardService.isActive());

        assertTrue(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertTrue(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // Other keys pass through.
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        service.onDestroy();
        assertFalse(HomeGuardService.isActive());
    }
}
