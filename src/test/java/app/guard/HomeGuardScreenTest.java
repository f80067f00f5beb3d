/*
 * Drives HomeGuardActivity under Robolectric: first reached from the settings menu, then through
 * its buttons, dialogs and toasts. Dialogs are found as the latest one ShadowDialog recorded.
 * Started activities are read one at a time from the shadow. The ADB test sets the static
 * HomeGuardService.instance and GuardRevivalListener.connected before acting, as a bound system
 * service would be. It connects to an AdbDaemon whose shell changes this Robolectric device.
 */
package app.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.guard.GuardRevivalListener;
import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.ui.activity.HomeGuardActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import adbd.AdbDaemon;
import app.server.HomeGuardHandler;

/** The Home Guard screen as a user reaches it from the settings: its switches and the ADB grant. */
@RunWith(RobolectricTestRunner.class)
public class HomeGuardScreenTest {

    /**
     * Casts to the androidx AlertDialog, so a dialog of any other class makes the test fail with a
     * ClassCastException.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsOpenGuardAndSwitchesTurnOn() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().binding.row7Layout.performClick();
        AlertDialog menu = latestDialog();
        // Position 3 and id 3 make the fourth item of the settings menu the one that opens the
        // guard screen.
        menu.getListView().performItemClick(null, 3, 3);
        Intent open = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(HomeGuardActivity.class.getName(), open.getComponent().getClassName());
        // Settings is torn down before the guard screen is built from the captured intent.
        settings.pause().stop().destroy();

        ActivityController<HomeGuardActivity> controller = Robolectric.buildActivity(HomeGuardActivity.class, open).setup();
        HomeGuardActivity activity = controller.get();
        try {
            assertTrue(activity.addressText.getText().toString().contains(HomeGuardHandler.getAccessUrl()));
            // Fresh Robolectric preferences leave the guard off until its switch is confirmed.
            assertFalse(HomeGuardHelper.isEnabled(activity));
            // The guard switch asks first; OK turns it on and sends the user to the accessibility page.
            activity.buttons[0].performClick();
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog's click handling posts work to the main looper, so it is idled before the
            // preference and the started activity are checked.
            ShadowLooper.idleMainLooper();
            assertTrue(HomeGuardHelper.isEnabled(activity));
            assertTrue(activity.buttons[0].getText().toString().endsWith(activity.getString(com.github.tvbox.osc.R.string.home_guard_on)));
            assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            // Keep ADB: on after its confirmation, off again at once.
            activity.buttons[7].performClick();
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(HomeGuardHelper.isKeepAdbEnabled(activity));
            // Turning Keep ADB off shows no dialog, so the state changes at once, with no idle.
            activity.buttons[7].performClick();
            assertFalse(HomeGuardHelper.isKeepAdbEnabled(activity));
            assertTrue(activity.buttons[7].getText().toString().endsWith(activity.getString(com.github.tvbox.osc.R.string.home_guard_off)));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void grantThroughWirelessDebuggingFromTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same shell the setup test uses, so adb commands such as pm grant and settings put
        // change this device.
        HomeGuardSetupTest.RobolectricShell shell = new HomeGuardSetupTest.RobolectricShell(app);
        ActivityController<HomeGuardActivity> controller = Robolectric.buildActivity(HomeGuardActivity.class).setup();
        HomeGuardActivity activity = controller.get();
        try (AdbDaemon adbd = new AdbDaemon(shell)) {
            HomeGuardService.instance = Robolectric.setupService(HomeGuardService.class);
            GuardRevivalListener.connected = true;
            // The revoke button stays disabled until a grant has run.
            assertFalse(activity.buttons[4].isEnabled());
            activity.buttons[3].performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog portDialog = latestDialog();
            // A port out of range keeps the dialog open with an error.
            EditText port = findEdit(portDialog.getWindow().getDecorView());
            // 70000 is above 65535, the highest TCP port, so it is refused and the dialog stays
            // open.
            port.setText("70000");
            portDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(portDialog.isShowing());
            port.setText(String.valueOf(adbd.port()));
            portDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertFalse(portDialog.isShowing());
            // The grant button is disabled while its session runs.
            assertFalse(activity.buttons[3].isEnabled());
            long end = System.currentTimeMillis() + 20000;
            // Polls for up to 20 seconds of wall time and idles the main looper each pass, so the
            // session's posted updates run and it can clear `activeSession`.
            while (activity.activeSession != null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertNull(activity.activeSession);
            assertTrue(activity.logBuilder.toString(), activity.completed);
            assertTrue(activity.logBuilder.toString(), HomeGuardHelper.hasSecureSettingsPermission(app));
            assertTrue(HomeGuardHelper.isEnabled(app));
            // Now the revoke button is offered; the computer page shows the same log.
            assertTrue(activity.buttons[4].isEnabled());
            assertTrue(activity.buttons[3].isEnabled());
            // The log on the screen and the one the computer page serves are the same text.
            assertEquals(activity.logBuilder.toString(), HomeGuardHandler.logText);
        } finally {
            // Clears the static instance so the next test starts without a bound service.
            HomeGuardService.instance = null;
            controller.pause().stop().destroy();
        }
    }

    /** An exported activity of another app that the package manager resolves. */
    static void install(String pkg, String name) {
        android.content.pm.ActivityInfo info = new android.content.pm.ActivityInfo();
        info.packageName = pkg;
        info.name = name;
        // Exported and enabled, so the package manager resolves it for an explicit intent from
        // this app.
        info.exported = true;
        info.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
    }

    @Test
    public void developerOptionsButtonOpensTheFirstPageThere() {
        ActivityController<HomeGuardActivity> controller = Robolectric.buildActivity(HomeGuardActivity.class).setup();
        HomeGuardActivity activity = controller.get();
        try {
            // No settings app at all: nothing opens and the user is told so.
            activity.buttons[2].performClick();
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getString(com.github.tvbox.osc.R.string.home_guard_settings_unavailable),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // The TV settings app: with developer mode off its main page opens, with it on the developer page.
            install("com.android.tv.settings", "com.android.tv.settings.MainSettings");
            install("com.android.tv.settings", "com.android.tv.settings.system.development.DevelopmentActivity");
            activity.buttons[2].performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("com.android.tv.settings.MainSettings", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(activity.getString(com.github.tvbox.osc.R.string.home_guard_settings_opened),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // The Global key is what switches the button from the main settings page to the
            // development page.
            Settings.Global.putInt(activity.getContentResolver(), "development_settings_enabled", 1);
            activity.buttons[2].performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("com.android.tv.settings.system.development.DevelopmentActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(activity.getString(com.github.tvbox.osc.R.string.home_guard_developer_opened),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Depth-first search of the view tree that returns the first EditText found, or null when
     * there is none.
     */
    static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
