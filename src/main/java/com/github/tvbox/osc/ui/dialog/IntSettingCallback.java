/*
 * Takes an Integer from a ValueCallback, clamps it to a range chosen by mode, passes it with a
 * setting key to d_2.M and then runs the callback. Mode 0 uses "playback_startup_timeout" clamped
 * to 1 to 600; every other mode uses "playback_max_bitrate" clamped to 0 to 1000.
 */
package com.github.tvbox.osc.ui.dialog;

import app.ui.actions.SwitchRunnable;
import callback.ValueCallback;
import app.playback2.PlaybackSettings;

public final class IntSettingCallback implements ValueCallback {

    public final int mode;
    public final Runnable callback;

    public IntSettingCallback(SwitchRunnable callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onValue(Object value) {
        Runnable cb = this.callback;
        switch (mode) {
            case 0:
                int timeoutVal = (Integer) value;
                boolean timeoutInit = PlaybackSettings.defaultsInstalled;
                // Example: 0 becomes 1 and 900 becomes 600.
                com.bumptech.glide.d_2.M(Math.max(1, Math.min(600, timeoutVal)), "playback_startup_timeout");
                cb.run();
                break;
            default:
                int bitrateVal = (Integer) value;
                boolean bitrateInit = PlaybackSettings.defaultsInstalled;
                // Example: -5 becomes 0 and 1500 becomes 1000.
                com.bumptech.glide.d_2.M(Math.max(0, Math.min(1000, bitrateVal)), "playback_max_bitrate");
                cb.run();
        }
    }
}
