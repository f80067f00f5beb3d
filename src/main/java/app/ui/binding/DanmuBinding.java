/*
 * Holds the views of the danmaku settings screen so callers can reach them without searching the
 * layout. The constructor stores each passed view as a final field, and getRoot hands back the
 * scroll view that contains them. Each slider is paired with the TextView that labels it (opacity,
 * font size, line spacing, speed). The two LinearLayouts are the rows for the enable and auto-hide
 * options, each with its own text.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.slider.Slider;

import viewbinding.ViewBindingHolder;

/**
 * Binding of the danmaku settings screen (activity_setting_danmu): the on/off and auto-hide rows
 * and the speed, line spacing, font size and opacity sliders with their labels.
 */
public final class DanmuBinding implements ViewBindingHolder {
    public final NestedScrollView root;
    public final TextView opacityText;
    public final Slider opacitySlider;
    public final LinearLayout autoHideLayout;
    public final TextView autoHideText;
    public final TextView fontSizeText;
    public final Slider fontSizeSlider;
    public final LinearLayout enableLayout;
    public final TextView enableText;
    public final TextView lineSpacingText;
    public final Slider lineSpacingSlider;
    public final TextView speedText;
    public final Slider speedSlider;

    public DanmuBinding(@NonNull NestedScrollView root, TextView opacityText, Slider opacitySlider,
                        LinearLayout autoHideLayout, TextView autoHideText, TextView fontSizeText,
                        Slider fontSizeSlider, LinearLayout enableLayout, TextView enableText,
                        TextView lineSpacingText, Slider lineSpacingSlider, TextView speedText, Slider speedSlider) {
        this.root = root;
        this.opacityText = opacityText;
        this.opacitySlider = opacitySlider;
        this.autoHideLayout = autoHideLayout;
        this.autoHideText = autoHideText;
        this.fontSizeText = fontSizeText;
        this.fontSizeSlider = fontSizeSlider;
        this.enableLayout = enableLayout;
        this.enableText = enableText;
        this.lineSpacingText = lineSpacingText;
        this.lineSpacingSlider = lineSpacingSlider;
        this.speedText = speedText;
        this.speedSlider = speedSlider;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the stored NestedScrollView typed as View, as ViewBindingHolder requires. This
        // is the view a caller sets as the screen's content.
        return root;
    }
}
