/*
 * Handles a click on one row of SettingCustomActivity, choosing the action by the type code given
 * at construction. Option rows call next, which turns the value d_2.B reads for a key into the
 * following index modulo a count, hands it to d_2.M and shows the matching label from the screen's
 * option array. Switch rows call flip, which negates the value d_2.t gives and hands it to d_2.M
 * before the label is set. Other codes open screens or system pages, remove a fixed set of keys,
 * or toggle the BootReceiver component. Any code not listed opens SearchActivity.
 */
package com.github.tvbox.osc.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.bumptech.glide.d_2;
import com.github.tvbox.osc.receiver.BootReceiver;

import app.dispatch.ProxyCallback;
import app.misc.ComponentHolder;

/**
 * Rows of the custom settings screen (SettingCustomActivity); type is the row's code there. Option
 * rows step to the next choice and store it, switch rows flip their flag; each row then shows the
 * new value.
 */
public final class SettingClickListener implements View.OnClickListener {
    /**
     * Speeds in ascending order. Case 8 relies on this order to step from the stored speed to the
     * next larger one.
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f};
    public final SettingCustomActivity activity;
    public final int type;

    public SettingClickListener(SettingCustomActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        SettingCustomActivity a = activity;
        switch (type) {
            case 0:
                // The default index is 2. If d_2.B returns 2 and there are four quality options,
                // next yields 3. With 3 the result wraps to 0.
                a.binding.row14Text2.setText(a.qualityOptions[next("quality", 2, a.qualityOptions.length)]);
                return;
            case 1:
                // The count passed is the fixed 3, not the array length. The index therefore
                // cycles only through 0, 1 and 2, whatever length configCacheOptions has.
                a.binding.row3Text.setText(a.configCacheOptions[next("config_cache", 0, 3)]);
                return;
            case 2:
                a.binding.row17Text.setText(a.sizeOptions[next("size", 2, a.sizeOptions.length)]);
                return;
            case 3:
                // After the storage permission ProxyCallback (25) lists the folders; the chosen one
                // arrives in ActionClickListener (1).
                com.bumptech.glide.c.D(a).o("android.permission.WRITE_EXTERNAL_STORAGE").e(new ProxyCallback(25, a));
                return;
            case 4:
                // The listed keys cover the option and switch rows handled here. After all are
                // removed, initData is called on the screen so the rows are refilled.
                for (String key : new String[]{"quality", "size", "episode", "play_speed", "fullscreen_menu_key",
                        "small_window_back_key", "auto_play", "skip_intro", "aggregated_search", "player_index",
                        "show_preview", "config_cache"}) {
                    d_2.C().edit().remove(key).apply();
                }
                a.initData();
                return;
            case 5:
                a.binding.row6Text.setText(a.episodeOptions[next("episode", 1, a.episodeOptions.length)]);
                return;
            case 6:
                a.startActivity(new Intent(a, SettingDanmuActivity.class));
                return;
            case 7:
                a.startActivity(new Intent(a, SettingPlayerActivity.class));
                return;
            case 8: {
                float speed = d_2.A("play_speed", 1.0f);
                // Starting at 0, the loop below skips every speed not greater than the stored one.
                // For 1.0 it stops at index 3 (1.25). For 1.1 it also stops at 3. For 3.0 it runs
                // to 7, and 7 % 7 wraps to 0.5.
                int i = 0;
                while (i < SPEEDS.length && SPEEDS[i] <= speed) i++;
                d_2.M(SPEEDS[i % SPEEDS.length], "play_speed");
                a.binding.row19Text.setText(SettingCustomActivity.getPlaySpeedText());
                return;
            }
            case 9:
                a.binding.row7Text.setText(a.fullscreenKeyOptions[next("fullscreen_menu_key", 1, a.fullscreenKeyOptions.length)]);
                return;
            case 10:
                a.binding.row18Text.setText(a.smallWindowBackKeyOptions[next("small_window_back_key", 0, a.smallWindowBackKeyOptions.length)]);
                return;
            case 11:
                a.binding.row11Text.setText(a.getToggleText(flip("auto_play", true)));
                return;
            case 12:
                a.binding.row13Text.setText(a.getToggleText(flip("skip_intro", true)));
                return;
            case 13:
                // The home menu key; the pick is stored by ComponentHolder.onItemSelected.
                new ComponentHolder(a, 20).show();
                return;
            case 14:
                a.binding.titleText.setText(a.getToggleText(flip("aggregated_search", false)));
                return;
            case 15:
                a.binding.row12Text.setText(a.playerOptions[next("player_index", 0, a.playerOptions.length)]);
                return;
            case 16:
                new ComponentHolder(a, 18).show();
                return;
            case 17:
                a.binding.row9Text.setText(a.getToggleText(flip("show_preview", true)));
                return;
            case 18: {
                boolean enable = !BootReceiver.isBootEnabled(a);
                a.getPackageManager().setComponentEnabledSetting(new ComponentName(a, BootReceiver.class),
                        enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                a.binding.row1Text.setText(a.getToggleText(BootReceiver.isBootEnabled(a)));
                return;
            }
            case 19:
                // Auto start is allowed in the system's page of this app.
                a.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", a.getPackageName(), null)));
                return;
            default:
                // The fallback for every type without its own case, including any code above 19.
                a.startActivity(new Intent(a, SearchActivity.class));
        }
    }

    /**
     * Stores and returns the choice after the stored one, wrapping at count.
     */
    static int next(String key, int defaultIndex, int count) {
        // If d_2.B gives 4 and count is 5, the index is 0. An unset key uses defaultIndex, so the
        // first click already shows the choice after the default, never the default itself.
        int index = (d_2.B(key, defaultIndex) + 1) % count;
        d_2.M(index, key);
        return index;
    }

    /**
     * Returns the new value. For auto_play with default true and nothing stored, the first click
     * gives false.
     */
    static boolean flip(String key, boolean defaultValue) {
        boolean value = !d_2.t(key, defaultValue);
        d_2.M(value, key);
        return value;
    }
}
