/*
 * One listener per extra row; index picks the action on each click. Rows 0 and 1 open a number
 * dialog seeded with the current value and a range, handing an IntSettingCallback with refresh and
 * the same index. Row 2 changes a stored value at once and redraws, while the other rows open a
 * settings dialog with refresh.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.d_2;
import com.github.tvbox.osc.ui.dialog.IntSettingCallback;

import app.playback2.PlaybackSettings;
import app.ui.actions.SwitchRunnable;
import settings.CursorUtil;

/**
 * The extra rows under the player type on the player settings screen: 0 startup timeout (s), 1
 * maximum bitrate (Mbps), 2 Dolby switch, 3 exo settings, 4 mpv settings. refresh redraws them.
 */
public final class ExtraSettingClickListener implements View.OnClickListener {
    public final int index;
    public final Context context;
    public final SwitchRunnable refresh;

    public ExtraSettingClickListener(int index, Context context, SwitchRunnable refresh) {
        this.index = index;
        this.context = context;
        this.refresh = refresh;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                // The timeout is stored in milliseconds and shown in seconds, e.g. 15000 ms
                // appears as 15; the dialog accepts 1 to 600.
                CursorUtil.showNumberDialog(context, 2131952153, context.getString(2131952146),
                        (int) (PlaybackSettings.startupTimeoutMs(-1) / 1000), 1, 600, new IntSettingCallback(refresh, 0));
                return;
            case 1:
                // Bitrate is edited directly in Mbps, from 0 to 1000.
                CursorUtil.showNumberDialog(context, 2131952128, context.getString(2131952146),
                        PlaybackSettings.getMaxBitrateMbps(), 0, 1000, new IntSettingCallback(refresh, 1));
                return;
            case 2:
                // Passes the inverse of the value read for this key with default true; with no
                // dialog involved, refresh runs right away.
                d_2.M(!d_2.t("playback_dolby_switch", true), "playback_dolby_switch");
                refresh.run();
                return;
            case 3:
                CursorUtil.showSettingsDialog(context, 2, refresh);
                return;
            // Every index other than 0 to 3 lands here, not only 4.
            default:
                CursorUtil.showSettingsDialog(context, 1, refresh);
        }
    }
}
