/*
 * Runs HomeGuardSetup.performSetup twice against an AdbDaemon: first to grant, then to revoke.
 * RobolectricShell turns each shell command into a change on the Robolectric device, so the helper
 * checks see what adb did. It handles settings get and put on secure settings, the
 * WRITE_SECURE_SETTINGS grant or denial, and two appops modes. Every command other than settings
 * get and put also goes to DeviceShell.run, whose result is returned.
 */
package app.guard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.github.tvbox.osc.guard.GuardRevivalListener;
import com.github.tvbox.osc.guard.HomeGuardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import adbd.AdbDaemon;
import adbd.DeviceShell;

/** Wireless ADB grant and revoke against the adbd stand-in, whose shell changes this device. */
@RunWith(RobolectricTestRunner.class)
public class HomeGuardSetupTest {

    /** The stand-in device's shell, applying grants and settings to the Robolectric device. */
    static final class RobolectricShell extends DeviceShell {
        final Application app;

        RobolectricShell(Application app) {
            // The running SDK level goes to DeviceShell.
            super(Build.VERSION.SDK_INT);
            this.app = app;
        }

        @Override
        public synchronized int run(String command, StringBuilder out) {
            // Dropping "--user 0 " makes "settings --user 0 get secure k" four words, with the key
            // at index 3; a put has five words, with the value at index 4.
            List<String> w = words(command.replace("--user 0 ", ""));
            if (w.size() == 4 && command.startsWith("settings") && "get".equals(w.get(1))) {
                String value = Settings.Secure.getString(app.getContentResolver(), w.get(3));
                // A missing setting is printed as the text "null", and the early return leaves the
                // command out of DeviceShell.
                out.append(value == null ? "null" : value);
                return 0;
            }
            if (w.size() == 5 && command.startsWith("settings") && "put".equals(w.get(1))) {
                Settings.Secure.putString(app.getContentResolver(), w.get(3), w.get(4));
                return 0;
            }
            if (command.contains("WRITE_SECURE_SETTINGS")) {
                // Only a command starting with "pm grant" grants; any other command naming the
                // permission, such as a revoke, denies it.
                if (command.startsWith("pm grant")) shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
                else shadowOf(app).denyPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
            }
            if (command.startsWith("appops set") && command.endsWith("GET_USAGE_STATS allow")) {
                app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            }
            if (command.startsWith("appops set") && command.endsWith("SYSTEM_ALERT_WINDOW allow")) {
                ShadowSettings.setCanDrawOverlays(true);
            }
            // Appops and pm commands also reach DeviceShell after their effect here.
            return super.run(command, out);
        }
    }

    @Test
    public void grantsAndRevokesThroughAdb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobolectricShell shell = new RobolectricShell(app);
        List<Object> log = new ArrayList<>();
        try (AdbDaemon adbd = new AdbDaemon(shell)) {
            // The guard service and the recovery listener are bound as the system would do.
            HomeGuardService.instance = Robolectric.setupService(HomeGuardService.class);
            GuardRevivalListener.connected = true;
            // `false` asks for a grant; each progress message is collected in `log` for the
            // failure text.
            new HomeGuardSetup(app).performSetup(adbd.port(), false, log::add);
            assertTrue(shell.history.toString(), HomeGuardHelper.hasSecureSettingsPermission(app));
            assertTrue(HomeGuardHelper.isEnabled(app));
            assertTrue(HomeGuardHelper.isAccessibilityEnabled(app));
            assertTrue(HomeGuardSetup.isAuthorized(app));

            // With no service instance the revoke run cannot rely on a bound guard.
            HomeGuardService.instance = null;
            new HomeGuardSetup(app).performSetup(adbd.port(), true, log::add);
            assertFalse(log.toString(), HomeGuardHelper.hasSecureSettingsPermission(app));
            assertFalse(HomeGuardHelper.isEnabled(app));
            assertFalse(HomeGuardHelper.isAccessibilityEnabled(app));
            assertFalse(HomeGuardSetup.isAuthorized(app));
            // The second session signed in with the key the first one offered.
            assertTrue(adbd.authorizedKeys.size() == 1);
        }
    }
}
