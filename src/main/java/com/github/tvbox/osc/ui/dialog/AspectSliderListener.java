/*
 * Slider listener for PlayerSettingsDialog in which mode picks the label that shows the current
 * factor: 0 the value text, 1 the status text, any other mode the subtitle text. Every state
 * callback rewrites the label, but applyValues runs only when finished is true, so dragging
 * updates the text without re-applying.
 */
package com.github.tvbox.osc.ui.dialog;

import app.slider.SliderListener;
import support.ListenerDefaults;

public final class AspectSliderListener implements SliderListener {
    public final int mode;
    public final PlayerSettingsDialog dialog;

    public AspectSliderListener(PlayerSettingsDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onValueChanged(Object slider, float value, boolean fromUser) {
        // Value changes are handed to ListenerDefaults, and this class's own behavior is all in
        // onStateChanged.
        ListenerDefaults.forwardValueChange(this, slider, value, fromUser);
    }

    @Override
    public final void onStateChanged(boolean finished, float value) {
        PlayerSettingsDialog dialog = this.dialog;
        switch (mode) {
            case 0:
                // Uses two decimals in the default locale, so 1.5 shows as "×1.50", with a comma
                // instead in locales that use one.
                dialog.binding.valueText.setText("等比放大: ×" + String.format("%.2f", Float.valueOf(value)));
                if (finished) {
                    dialog.applyValues();
                }
                return;
            case 1:
                dialog.binding.statusText.setText("上下: ×" + String.format("%.2f", Float.valueOf(value)));
                if (finished) {
                    dialog.applyValues();
                }
                return;
            default:
                dialog.binding.subtitleText.setText("左右: ×" + String.format("%.2f", Float.valueOf(value)));
                if (finished) {
                    dialog.applyValues();
                }
                return;
        }
    }
}
