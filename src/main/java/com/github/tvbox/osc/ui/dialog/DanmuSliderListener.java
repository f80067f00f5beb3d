/*
 * Slider listener for danmaku settings in which mode picks the setting: 0 speed, 1 size, 2 line,
 * any other mode alpha. Each case passes the new value with its key to d_2.M, then either calls
 * the controller or sets a label reached by casting controller.l to DanmakuSettingBinding. It then
 * calls applyPlayerSettings, updateSubtitleVisibility and reloadDanmu on the VideoActivity cast
 * from controller.m_3. The finished flag is ignored, so these steps run on every state callback.
 */
package com.github.tvbox.osc.ui.dialog;

import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.VideoActivity;

import app.slider.SliderListener;
import support.ListenerDefaults;
import layout.DanmakuSettingBinding;

public final class DanmuSliderListener implements SliderListener {
    public final int mode;
    public final android.support.v4.media.session.p controller;

    public DanmuSliderListener(android.support.v4.media.session.p controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onValueChanged(Object seekBar, float value, boolean fromUser) {
        ListenerDefaults.forwardValueChange(this, seekBar, value, fromUser);
    }

    @Override
    public final void onStateChanged(boolean finished, float value) {
        android.support.v4.media.session.p controller = this.controller;
        switch (this.mode) {
            case 0: {
                // The cast truncates toward zero, so 7.9 becomes speed 7. Line and alpha below are
                // truncated the same way.
                int speed = (int) value;
                com.bumptech.glide.d_2.M(speed, "danmu_speed");
                controller.H(speed);
                // The cast throws ClassCastException unless controller.m_3 is a VideoActivity. The
                // three activity calls follow in the same order in every case.
                VideoActivity activity = (VideoActivity) controller.m_3;
                activity.applyPlayerSettings();
                activity.updateSubtitleVisibility();
                activity.reloadDanmu();
                return;
            }
            case 1: {
                // Rounds to two decimals before passing the value on, e.g. 1.236 →
                // Math.round(123.6) = 124 → 1.24. The label shows only one decimal, "1.2".
                float size = (float) (Math.round(value * 100.0) / 100.0);
                com.bumptech.glide.d_2.M(size, "danmu_size");
                ((TextView) ((DanmakuSettingBinding) controller.l).sizeText)
                        .setText("大小: " + String.format("%.1f", Float.valueOf(size)));
                VideoActivity activity = (VideoActivity) controller.m_3;
                activity.applyPlayerSettings();
                activity.updateSubtitleVisibility();
                activity.reloadDanmu();
                return;
            }
            case 2: {
                int line = (int) value;
                com.bumptech.glide.d_2.M(line, "danmu_line");
                controller.G(line);
                VideoActivity activity = (VideoActivity) controller.m_3;
                activity.applyPlayerSettings();
                activity.updateSubtitleVisibility();
                activity.reloadDanmu();
                return;
            }
            default: {
                // Alpha is shown as a whole number with a percent sign, e.g. 80.6 → 80 → "透明度:
                // 80%".
                int alpha = (int) value;
                com.bumptech.glide.d_2.M(alpha, "danmu_alpha");
                ((TextView) ((DanmakuSettingBinding) controller.l).alphaText).setText("透明度: " + alpha + "%");
                VideoActivity activity = (VideoActivity) controller.m_3;
                activity.applyPlayerSettings();
                activity.updateSubtitleVisibility();
                activity.reloadDanmu();
                return;
            }
        }
    }
}
