package app.ui.actions;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.ui.activity.SettingDanmuActivity;
import com.google.android.material.slider.Slider;

/**
 * Sliders of the danmaku settings screen: 0 speed level, 1 line spacing, 2 font size, 3 opacity.
 * A value the user sets is saved at once and its label follows.
 */
public final class DanmuChangeListener implements Slider.OnChangeListener {
    public final SettingDanmuActivity activity;
    public final int code;

    public DanmuChangeListener(SettingDanmuActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        if (!fromUser) return;
        switch (code) {
            case 0:
                // stored as the player's speed (1–10): levels 0–3 give 3, 5, 7, 9
                com.bumptech.glide.d_2.M((int) value * 2 + 3, "danmu_speed");
                activity.showSpeedLevelText((int) value);
                break;
            case 1:
                com.bumptech.glide.d_2.M((int) value, "danmu_line");
                activity.showLineSpacingText(value);
                break;
            case 2:
                // stored as the player's text scale: 16 sp is 1.0
                com.bumptech.glide.d_2.M(value / 16f, "danmu_size");
                activity.showFontSizeText((int) value);
                break;
            default:
                com.bumptech.glide.d_2.M((int) value, "danmu_alpha");
                activity.showOpacityText((int) value);
                break;
        }
    }
}
