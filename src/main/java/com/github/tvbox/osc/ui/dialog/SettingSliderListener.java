/*
 * Reacts to slider state changes according to mode. Modes 0 to 2 truncate the slider value to an
 * int, clamp it, hand it to M with a display-area key, and then call refresh on the
 * ControllerWrapper target. Any other mode treats the target as a p whose m_3 is a
 * SettingPlayerActivity. It shows the value in that activity's row2Text and passes it to
 * PlaybackSettings.setOption as START_BUFFER for the current player type mapped through FileNames.
 */
package com.github.tvbox.osc.ui.dialog;

import com.github.tvbox.osc.ui.activity.SettingPlayerActivity;
import com.github.tvbox.osc.ui.adapter.FileNames;

import app.base.BaseActivity;
import app.dialogs.ControllerWrapper;
import support.ListenerDefaults;
import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;
import app.slider.SliderListener;
import lifecycle.AppPrefs;

public final class SettingSliderListener implements SliderListener {
    public final int mode;
    public final Object target;

    public SettingSliderListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onStateChanged(boolean z, float f) {
        switch (this.mode) {
            case 0: {
                ControllerWrapper wrapper = (ControllerWrapper) this.target;
                // The cast truncates toward zero before the clamp to 80..100, so 79.6 becomes 79
                // and then 80.
                com.bumptech.glide.d_2.M(Math.min(Math.max((int) f, 80), 100), "display_area_scale");
                wrapper.refresh();
                return;
            }
            case 1: {
                ControllerWrapper wrapper = (ControllerWrapper) this.target;
                // Offsets are clamped to -10..10; truncation toward zero turns -10.7 into -10
                // before the clamp.
                com.bumptech.glide.d_2.M(Math.min(Math.max((int) f, -10), 10), "display_area_offset_x");
                wrapper.refresh();
                return;
            }
            case 2: {
                ControllerWrapper wrapper = (ControllerWrapper) this.target;
                com.bumptech.glide.d_2.M(Math.min(Math.max((int) f, -10), 10), "display_area_offset_y");
                wrapper.refresh();
                return;
            }
            default: {
                int value = (int) f;
                SettingPlayerActivity settingPlayerActivity = (SettingPlayerActivity) ((BaseActivity) ((android.support.v4.media.session.p) this.target).m_3);
                settingPlayerActivity.binding.row2Text.setText(String.valueOf(value));
                int playerType = AppPrefs.getPlayerType();
                PlaybackOption startBuffer = PlaybackOption.START_BUFFER;
                PlaybackSettings.setOption(FileNames.fromPlayerType(playerType), startBuffer, value);
                return;
            }
        }
    }

    @Override
    public final void onValueChanged(Object slider, float value, boolean fromUser) {
        // Value changes are not handled here; they are forwarded to
        // ListenerDefaults.forwardValueChange together with this listener.
        ListenerDefaults.forwardValueChange(this, slider, value, fromUser);
    }
}
