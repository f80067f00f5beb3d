/*
 * Builds the danmu settings screen from two on/off rows and four sliders, each slider paired with
 * a label. initViews attaches click listeners with codes 0 and 1 to the rows and change listeners
 * with codes 0 to 3 to the sliders. initData loads stored values from AppPrefs into the sliders
 * and writes every label through the show*Text helpers. getBinding must run before both, as they
 * read the binding it sets.
 */
package com.github.tvbox.osc.ui.activity;

import lifecycle.AppPrefs;

import app.ui.binding.DanmuBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.c;
import com.google.android.material.slider.Slider;

import app.ui.actions.DanmuClickListener;
import app.ui.actions.DanmuChangeListener;

import app.base.BaseActivity;

import binding.ViewBindingHolder;

import app.util.AppUtils;

/**
 * 描述 : 弹幕设置页面
 */
public class SettingDanmuActivity extends BaseActivity {
    public DanmuBinding binding;

    @Override
    public final ViewBindingHolder getBinding() {
        View view = getLayoutInflater().inflate(2131623976, null, false);
        int id = 2131427571;
        // Each lookup stops at the first missing view, whose id is reported below.
        lookup: {
            TextView opacityText = (TextView) c.w(view, id);
            if (opacityText == null) break lookup;
            id = 2131427572;
            Slider opacitySlider = (Slider) c.w(view, id);
            if (opacitySlider == null) break lookup;
            id = 2131427573;
            LinearLayout autoHideLayout = (LinearLayout) c.w(view, id);
            if (autoHideLayout == null) break lookup;
            id = 2131427574;
            TextView autoHideText = (TextView) c.w(view, id);
            if (autoHideText == null) break lookup;
            id = 2131427575;
            TextView fontSizeText = (TextView) c.w(view, id);
            if (fontSizeText == null) break lookup;
            id = 2131427576;
            Slider fontSizeSlider = (Slider) c.w(view, id);
            if (fontSizeSlider == null) break lookup;
            id = 2131427577;
            LinearLayout enableLayout = (LinearLayout) c.w(view, id);
            if (enableLayout == null) break lookup;
            id = 2131427579;
            TextView enableText = (TextView) c.w(view, id);
            if (enableText == null) break lookup;
            id = 2131427586;
            TextView lineSpacingText = (TextView) c.w(view, id);
            if (lineSpacingText == null) break lookup;
            id = 2131427587;
            Slider lineSpacingSlider = (Slider) c.w(view, id);
            if (lineSpacingSlider == null) break lookup;
            id = 2131427588;
            TextView speedText = (TextView) c.w(view, id);
            if (speedText == null) break lookup;
            id = 2131427589;
            Slider speedSlider = (Slider) c.w(view, id);
            if (speedSlider == null) break lookup;
            // Arguments are positional, so their order must match DanmuBinding's parameters. The
            // root must be a NestedScrollView, or the cast throws ClassCastException.
            return binding = new DanmuBinding((NestedScrollView) view, opacityText, opacitySlider,
                    autoHideLayout, autoHideText, fontSizeText, fontSizeSlider, enableLayout, enableText,
                    lineSpacingText, lineSpacingSlider, speedText, speedSlider);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initViews() {
        binding.enableLayout.setOnClickListener(new DanmuClickListener(this, 0));
        binding.autoHideLayout.setOnClickListener(new DanmuClickListener(this, 1));
        // Slider codes follow the order speed, line spacing, font size, opacity, and each code
        // must stay paired with its slider.
        binding.speedSlider.addOnChangeListener(new DanmuChangeListener(this, 0));
        binding.lineSpacingSlider.addOnChangeListener(new DanmuChangeListener(this, 1));
        binding.fontSizeSlider.addOnChangeListener(new DanmuChangeListener(this, 2));
        binding.opacitySlider.addOnChangeListener(new DanmuChangeListener(this, 3));
    }

    @Override
    public final void initData() {
        binding.enableLayout.requestFocus();
        // Both toggles use the same pair of string resources that getToggleText uses in the custom
        // settings screen.
        binding.enableText.setText(getString(AppPrefs.isDanmuEnabled() ? 2131952356 : 2131952355));
        binding.autoHideText.setText(getString(AppPrefs.isDanmuAutoHide() ? 2131952356 : 2131952355));
        // Sliders receive their stored values first. The labels are then written explicitly from
        // the same getters instead of relying on slider callbacks.
        binding.speedSlider.setValue(AppPrefs.getSpeedLevel());
        binding.lineSpacingSlider.setValue(AppPrefs.getLineSpacing());
        binding.fontSizeSlider.setValue(AppPrefs.getFontSize());
        binding.opacitySlider.setValue(AppPrefs.getOpacity());
        showSpeedLevelText(AppPrefs.getSpeedLevel());
        showLineSpacingText(AppPrefs.getLineSpacing());
        showFontSizeText(AppPrefs.getFontSize());
        showOpacityText(AppPrefs.getOpacity());
    }

    public final void showOpacityText(int opacity) {
        // Opacity is shown as a percentage: a value of 80 gives the label text followed by ":
        // 80%".
        binding.opacityText.setText(getString(2131952255) + ": " + opacity + "%");
    }

    public final void showFontSizeText(int size) {
        // The unit suffix comes from AppUtils.getString2, while the label prefix uses getString.
        binding.fontSizeText.setText(getString(2131952257) + ": " + size + AppUtils.getString2(2131951970));
    }

    public final void showLineSpacingText(float spacing) {
        // Formatted with one decimal in the default locale, so 1.5f shows as "1.5" and a
        // decimal-comma locale gives "1,5".
        binding.lineSpacingText.setText(getString(2131952259) + ": " + String.format("%.1f", spacing) + AppUtils.getString2(2131952439));
    }

    public final void showSpeedLevelText(int level) {
        // level indexes four fixed labels, so only 0 to 3 are valid; 4 or a negative value throws
        // ArrayIndexOutOfBoundsException. For example, level 2 shows the third label.
        String[] speedTexts = {"慢", "正常", "快", "最快"};
        binding.speedText.setText(getString(2131952260) + ": " + speedTexts[level]);
    }
}
