/*
 * Tests the mpv options list of the player settings screen. entries idles the main looper and
 * reads the labels of the latest AlertDialog's list, and pick clicks the first label starting with
 * a prefix. On a device reporting no 64-bit ABIs, the test opens SettingPlayerActivity through
 * row10Layout and then the playback_mpv list. It checks the last three entries and the HDR and
 * buffer labels. It picks Tone mapping for HDR and checks the stored value is 1. After reset it
 * checks the value is back to 0 and the label reads Auto.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;

/**
 * The mpv settings of the player settings screen (OptionPickerListener): the options, then the
 * user agent, mpv.conf and reset; an option with named choices takes one from a list, reset drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackOptionsTest {

    static List<String> entries() {
        // Idling first lets a dialog shown by the previous click become the latest one.
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> out = new ArrayList<>();
        // Each adapter item's toString is the shown label, such as an option name, ": " and its
        // value.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
        return out;
    }

    static void pick(String prefix) {
        List<String> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).startsWith(prefix)) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the full label list so a missing entry is easy to see.
        throw new AssertionError("no " + prefix + " in " + entries);
    }

    @Test
    public void mpvChoicePickedAndReset() {
        // a 32-bit TV (no 64-bit ABI, armeabi-v7a): its defaults keep mpv's buffer at 96 MB
        ShadowBuild.setSupported64BitAbis(new String[0]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingPlayerActivity player = SettingScreensTest.open(settings, settings.binding.row10Layout, SettingPlayerActivity.class);
        player.getWindow().getDecorView().findViewWithTag("playback_mpv").performClick();
        List<String> entries = entries();
        int n = entries.size();
        assertEquals(List.of("User-Agent: ", "mpv.conf", "Reset playback settings"), entries.subList(n - 3, n));
        // An option's label prefix is its string resource followed by ": ".
        String hdr = player.getString(PlaybackOption.HDR.resId) + ": ";
        assertTrue(entries.contains(hdr + "Auto"));
        assertTrue(entries.toString(), entries.contains(player.getString(PlaybackOption.BUFFER_MB.resId) + ": 96"));

        pick(hdr);
        assertEquals(List.of("Auto", "Tone mapping", "Off"), entries());
        pick("Tone mapping");
        // Tone mapping is index 1 of the Auto, Tone mapping, Off list, so the stored HDR value is
        // 1.
        assertEquals(1, PlaybackSettings.loadSettings(1, null).get(PlaybackOption.HDR));
        assertTrue(entries().contains(hdr + "Tone mapping"));

        pick("Reset playback settings");
        // Reset stores HDR as 0, the Auto choice.
        assertEquals(0, PlaybackSettings.loadSettings(1, null).get(PlaybackOption.HDR));
        assertTrue(entries().contains(hdr + "Auto"));
    }
}
