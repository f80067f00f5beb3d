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
                com.bumptech.glide.d_2.M((int) value, "danmu_speed");
                activity.showSpeedLevelText((int) value);
                break;
            case 1:
                com.bumptech.glide.d_2.M((int) value, "danmu_line");
                activity.showLineSpacingText(value);
                break;
            case 2:
                com.bumptech.glide.d_2.M(value, "danmu_size");
                activity.showFontSizeText((int) value);
                break;
            default:
                com.bumptech.glide.d_2.M((int) value, "danmu_alpha");
                activity.showOpacityText((int) value);
                break;
        }
    }
}
