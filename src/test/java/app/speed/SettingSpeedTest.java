/*
 * Drives the speed feature through SettingActivity's row9Layout dialogs against a StandInServer,
 * waiting on SpeedCore's static state between steps. The first test fills the subscription and
 * override fields, turns the switch on and waits for STATE_RUNNING. It saves, reopens the dialog
 * to check the stored values and the switch, then turns the switch off. The second test loads the
 * hosts rule from the server's speed.json into OkGoHelper, opens the version picker from the
 * status dialog, picks Direct and waits for the install. Each test undoes the static state it
 * changed in finally.
 */
package app.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.ConfigDecoder;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.util.OkGoHelper;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import json.ExtConfigReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.network.StandInServer;

/**
 * Speed from the settings page (源状态检测 row): the subscription and override are typed into its
 * dialog, the switch starts the core and the row shows its state; saved and opened again, the
 * dialog shows what was saved and the switch on; switched off, the core stops. Install core,
 * Direct, downloads the core from the release host.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSpeedTest {

    /**
     * Polls the condition for at most 40 s of wall time and fails early as soon as SpeedCore
     * reports STATE_ERROR; the message carries SpeedCore.statusText() to show where it stopped.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out (" + SpeedCore.statusText() + ")",
                    System.currentTimeMillis() < until && SpeedCore.state != SpeedCore.STATE_ERROR);
            // Each pass advances the main looper's clock by 200 ms, so delayed main-thread work
            // runs, then sleeps 100 ms of real time so background threads progress; at 100 ms per
            // pass, 40 s allows at most about 400 passes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    @Test
    public void speedStartsFromSettingsAndKeepsItsSources() throws Exception {
        // The server stays open until the end of this block, so the inner finally below stops the
        // core while the server can still answer.
        try (StandInServer server = new StandInServer()) {
            // the release manifest the core is installed from (a preference the page does not show)
            com.bumptech.glide.d_2.M(server.base + "/speed/manifest.json", "speed_download");
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            App.instance.currentActivity = settings;
            try {
                settings.binding.row9Layout.performClick();
                // The dialog is shown through the main looper, so the looper must be idled before
                // getLatestDialog returns it.
                shadowOf(Looper.getMainLooper()).idle();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                TextView sub = dialog.findViewById(com.github.tvbox.osc.R.id.subscriptionUrl);
                TextView override = dialog.findViewById(com.github.tvbox.osc.R.id.resourcesUrl);
                SwitchMaterial toggle = dialog.findViewById(com.github.tvbox.osc.R.id.cbAutoUpdateSubscription);
                sub.setText(server.base + "/speed/subscription.yaml");
                override.setText(server.base + "/speed/override.yaml");
                toggle.setChecked(true);
                // Checking the switch alone starts the core; the positive button is only pressed
                // afterwards, so the start does not wait for a save.
                await(() -> SpeedCore.state == SpeedCore.STATE_RUNNING);
                // One more second of looper time lets the row's status text catch up after the
                // state reached running.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                // The row must end with the port ": 8891"; the assertion message shows the actual
                // row text on failure.
                assertTrue(settings.binding.text5.getText().toString(),
                        settings.binding.text5.getText().toString().endsWith(": 8891"));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

                settings.binding.row9Layout.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
                // A different dialog instance must be showing, so the checks below read values
                // reloaded from what was saved, not the first dialog's fields.
                assertTrue(again != dialog && again.isShowing());
                assertEquals(server.base + "/speed/subscription.yaml",
                        ((TextView) again.findViewById(com.github.tvbox.osc.R.id.subscriptionUrl)).getText().toString());
                assertEquals(server.base + "/speed/override.yaml",
                        ((TextView) again.findViewById(com.github.tvbox.osc.R.id.resourcesUrl)).getText().toString());
                SwitchMaterial toggleAgain = again.findViewById(com.github.tvbox.osc.R.id.cbAutoUpdateSubscription);
                assertTrue(toggleAgain.isChecked());
                toggleAgain.setChecked(false);
                // Switching off takes effect at once: the state is STATE_STOPPED right after
                // setChecked, with no await.
                assertEquals(SpeedCore.STATE_STOPPED, SpeedCore.state);
            } finally {
                // SpeedCore's state is static, so the core is switched off even when an assertion
                // failed, before the next test runs.
                SpeedCore.setEnabled(false);
            }
        }
    }

    /**
     * Install core, Direct: the release list comes from the manifest, and the core is downloaded
     * from the release host, which the speed config's hosts rule sends to the stand-in server.
     */
    @Test
    public void installCoreDirectFromReleaseHost() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The config's hosts list goes into OkGoHelper so requests to the release host reach
            // the server; the rules are cleared again in finally.
            JsonObject config = ExtConfigReader.parse(ConfigDecoder.getJson(server.base + "/speed.json")).getAsJsonObject();
            OkGoHelper.addHosts(ExtConfigReader.getStringList(config, "hosts"));
            com.bumptech.glide.d_2.M(server.base + "/speed/manifest.json", "speed_download");
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            App.instance.currentActivity = settings;
            settings.binding.row9Layout.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog status = ShadowDialog.getLatestDialog();
            // The picker appears only after the release list has been fetched, so the next step
            // waits for an AlertDialog that has a list view.
            status.findViewById(com.github.tvbox.osc.R.id.btnSwitchSource).performClick();
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
            ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Direct is found by its label, not its position; the loop has no upper bound, so it
            // relies on Direct being in the list.
            int direct = 0;
            while (!"Direct".equals(picker.getAdapter().getItem(direct).toString())) direct++;
            picker.performItemClick(null, direct, direct);
            // The install is awaited as a return to STATE_STOPPED; the version, the artifact
            // record and the executable bit are checked after it.
            await(() -> SpeedCore.state == SpeedCore.STATE_STOPPED);
            assertEquals("v1.19.0", SpeedCore.coreVersion);
            String meta = new String(Files.readAllBytes(new File(SpeedCore.filesDirectory(), "core.artifact").toPath()), StandardCharsets.UTF_8);
            // core.artifact must record the release URL built from this device's ABI and the
            // picked version v1.19.0.
            assertTrue(meta, meta.contains(SpeedCore.releaseUrl(SpeedCore.abi(), "v1.19.0")));
            assertTrue(SpeedCore.coreFile().canExecute());
        } finally {
            // hostReplacements is static on OkGoHelper, so the rules added above are cleared even
            // when the test fails.
            OkGoHelper.hostReplacements.clear();
        }
    }
}
