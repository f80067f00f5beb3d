/*
 * Inflates the danmaku settings layout once and keeps each child view in a public final field, so
 * callers can set texts and listeners without repeated lookups. getRoot hands the inflated
 * LinearLayout to the caller to attach.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.R;
import com.google.android.material.slider.Slider;

import binding.ViewBindingHolder;

/**
 * View binding of the video screen's danmaku settings panel (layout dialog_danmaku_setting): the
 * show switch (resetButton toggles, showText tells 开/关), four sliders with their labels, and the
 * close button.
 */
public final class DanmakuSettingBinding implements ViewBindingHolder {
    public final LinearLayout root;
    public final TextView showText;
    public final TextView speedText;
    public final Slider speedSlider;
    public final TextView sizeText;
    public final Slider sizeSlider;
    public final TextView lineText;
    public final Slider lineSlider;
    public final TextView alphaText;
    public final Slider alphaSlider;
    public final TextView resetButton;
    public final TextView closeButton;

    /**
     * Private, so instances come only from inflate. Ids are looked up without a check, and a field
     * is null when the layout lacks its id.
     */
    private DanmakuSettingBinding(LinearLayout root) {
        this.root = root;
        this.showText = root.findViewById(R.id.danmaku_show_text);
        this.speedText = root.findViewById(R.id.danmaku_speed_text);
        this.speedSlider = root.findViewById(R.id.danmaku_speed_slider);
        this.sizeText = root.findViewById(R.id.danmaku_size_text);
        this.sizeSlider = root.findViewById(R.id.danmaku_size_slider);
        this.lineText = root.findViewById(R.id.danmaku_line_text);
        this.lineSlider = root.findViewById(R.id.danmaku_line_slider);
        this.alphaText = root.findViewById(R.id.danmaku_alpha_text);
        this.alphaSlider = root.findViewById(R.id.danmaku_alpha_slider);
        this.resetButton = root.findViewById(R.id.danmaku_reset_button);
        this.closeButton = root.findViewById(R.id.danmaku_close_button);
    }

    public static DanmakuSettingBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the view stays detached until the
        // caller adds getRoot somewhere. The cast throws ClassCastException if the layout's top
        // element is not a LinearLayout.
        return new DanmakuSettingBinding((LinearLayout) inflater.inflate(R.layout.dialog_danmaku_setting, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same root view on every call; all the fields above are its descendants.
        return root;
    }
}
