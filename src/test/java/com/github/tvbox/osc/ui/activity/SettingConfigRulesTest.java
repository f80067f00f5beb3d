/*
 * Checks three rules of the settings screen's VOD config row against a local HTTP server. A long
 * press replaces the URL of the current entry. A plain press with an empty URL removes the entry
 * shown. A URL that does not parse raises a toast. The enter helper opens the row's dialog, types
 * into its text field and presses its action button, and each step then waits with waitFor until
 * the shared app state, the database or the toast record shows the result.
 */
package com.github.tvbox.osc.ui.activity;

import static com.github.tvbox.osc.ui.activity.SettingConfigTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.async.AppHolder;
import app.network.StandInServer;
import com.github.tvbox.osc.db.AppDatabase;

/**
 * The VOD config row's rules: a long press edits the entry shown (same history entry, new URL);
 * an emptied URL deletes the entry shown; a config that does not parse is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingConfigRulesTest {

    /**
     * The gesture decides the mode: performLongClick edits the entry in place, and performClick
     * enters a URL as usual. The latest dialog is taken to be the one the gesture just opened.
     */
    private static void enter(SettingActivity settings, boolean longPress, String url) {
        if (longPress) settings.binding.row1Layout.performLongClick();
        else settings.binding.row1Layout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(url);
        dialog.findViewById(R.id.action_button).performClick();
    }

    @Test
    public void editDeleteAndBadConfig() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Config first = Config.find(server.base + "/config.json", 0).update();
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // the current config loaded, as the app's start does
            settings.loadConfig(first);
            waitFor(() -> first.getUrl().equals(AppHolder.shared.getConfig().getUrl())
                    && "JSON 站".equals(AppHolder.shared.getActiveSite().getName()));

            enter(settings, true, server.base + "/config2.json");
            waitFor(() -> "JSON 站 2".equals(AppHolder.shared.getActiveSite().getName()));
            // The id stays that of the first config while its URL changes, so the long press
            // rewrote the same entry rather than adding one. The old URL no longer finds any row
            // in the config table.
            assertEquals(first.getId(), Config.vod().getId());
            assertEquals(server.base + "/config2.json", Config.vod().getUrl());
            assertNull(AppDatabase.get().getConfigDao().find(server.base + "/config.json", 0));

            // After the edit the entry shown is config2, so an empty URL on a plain press deletes
            // that one.
            enter(settings, false, "");
            waitFor(() -> AppDatabase.get().getConfigDao().find(server.base + "/config2.json", 0) == null);
            // The toast record is reset first so a toast from an earlier step cannot end the wait
            // below too early.
            ShadowToast.reset();
            enter(settings, false, server.base + "/bad.json");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
    }
}
