/*
 * Builds an AlertDialog around three sliders and keeps their starting values so they can be
 * restored. The constructor looks up each required child of the inflated layout and throws with
 * the missing ID's resource name if any lookup returns null. It then snaps the three starting
 * values onto a 0.05 grid inside their ranges and sets the sliders to them. applyValues sends the
 * current slider values to VideoActivity.applyFilter, and resetValues puts the sliders back to the
 * stored values and sends those.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.ProgressItemBinding;

import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.google.android.material.slider.Slider;

public final class PlayerSettingsDialog {
    public final AppCompatActivity activity;
    public final AlertDialog dialog;
    public final ProgressItemBinding binding;
    /**
     * Snapped starting values, reused by resetValues; being final, they never change after
     * construction.
     */
    public final float speedValue;
    public final float textScaleValue;
    public final float offsetValue;

    public PlayerSettingsDialog(AppCompatActivity activity, float speedValue, float textScaleValue, float offsetValue) {
        super();
        // activity must be a VideoActivity when values are applied or reset.
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(2131624077, null, false);
        // Holds the ID being looked up, so the exception names the first child that was missing.
        int id = 2131427526;
        TextView titleText = (TextView) com.bumptech.glide.c.w(view, 2131427526);
        if (titleText != null) {
            id = 2131427827;
            TextView subtitleText = (TextView) com.bumptech.glide.c.w(view, 2131427827);
            if (subtitleText != null) {
                id = 2131427828;
                com.google.android.material.slider.Slider seekView =
                    (com.google.android.material.slider.Slider) com.bumptech.glide.c.w(view, 2131427828);
                if (seekView != null) {
                    id = 2131428161;
                    TextView infoText = (TextView) com.bumptech.glide.c.w(view, 2131428161);
                    if (infoText != null) {
                        id = 2131428371;
                        TextView statusText = (TextView) com.bumptech.glide.c.w(view, 2131428371);
                        if (statusText != null) {
                            id = 2131428372;
                            com.google.android.material.slider.Slider upDownView1 =
                                (com.google.android.material.slider.Slider) com.bumptech.glide.c.w(view, 2131428372);
                            if (upDownView1 != null) {
                                id = 2131428402;
                                TextView speedText = (TextView) com.bumptech.glide.c.w(view, 2131428402);
                                if (speedText != null) {
                                    id = 2131428403;
                                    com.google.android.material.slider.Slider upDownView2 =
                                        (com.google.android.material.slider.Slider) com.bumptech.glide.c.w(view, 2131428403);
                                    if (upDownView2 != null) {
                                        // Children are passed in lookup order. The slider later
                                        // set to speedValue is upDownView2, the one set to
                                        // textScaleValue is seekView, and the one set to
                                        // offsetValue is upDownView1.
                                        this.binding = new ProgressItemBinding(
                                            (LinearLayout) view, titleText, subtitleText, seekView, infoText,
                                            statusText, upDownView1, speedText, upDownView2);
                                        this.dialog = new AlertDialog.Builder(activity)
                                            .setView((LinearLayout) view)
                                            .create();

                                        // Speed is clamped to 1.0..3.0 and the other two values to
                                        // 0.5..1.5, each rounded to the nearest 0.05 step counted
                                        // from the minimum.
                                        this.speedValue = roundToStep(speedValue, 1.0f, 3.0f);
                                        this.textScaleValue = roundToStep(textScaleValue, 0.5f, 1.5f);
                                        this.offsetValue = roundToStep(offsetValue, 0.5f, 1.5f);

                                        upDownView2.setValue(this.speedValue);
                                        seekView.setValue(this.textScaleValue);
                                        upDownView1.setValue(this.offsetValue);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        throw new NullPointerException(
            "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    /**
     * Clamps value to [min, max], then rounds its distance from min to a whole number of 0.05
     * steps. With value 2.13 and min 1.0, (2.13 - 1.0) / 0.05 = 22.6 rounds to 23, giving 1.0 + 23
     * * 0.05 = 2.15. A NaN input stays NaN through the clamp, Math.round turns it into 0, and the
     * result is min.
     */
    public static float roundToStep(float value, float min, float max) {
        float k = 0.05f;
        float clamped = Math.max(min, Math.min(max, value));
        return min + (Math.round((clamped - min) / k) * k);
    }

    /**
     * Reads the sliders in the order applyFilter takes them (speed, text scale, offset) and passes
     * true as the last argument.
     */
    public final void applyValues() {
        ProgressItemBinding itemBinding = this.binding;
        float speed = ((Slider) itemBinding.upDownView2).getValue();
        float textScale = ((Slider) itemBinding.seekView).getValue();
        float offset = ((Slider) itemBinding.upDownView1).getValue();
        ((VideoActivity) this.activity).applyFilter(speed, textScale, offset, true);
    }

    /**
     * Restores the sliders before calling applyFilter, so the shown values and the applied filter
     * both end at the constructor's snapped values.
     */
    public final void resetValues() {
        ProgressItemBinding itemBinding = this.binding;
        ((Slider) itemBinding.upDownView2).setValue(this.speedValue);
        ((Slider) itemBinding.seekView).setValue(this.textScaleValue);
        ((Slider) itemBinding.upDownView1).setValue(this.offsetValue);
        ((VideoActivity) this.activity).applyFilter(this.speedValue, this.textScaleValue, this.offsetValue, true);
    }
}
