/*
 * Maps each value of a Slider to a virtual accessibility view whose id is that value's index in
 * getValues(). The code handles hit testing, id listing, scroll and set-progress actions, and node
 * descriptions. The shared bounds Rect is passed to slider.t for an index and then read. After a
 * successful action, the slider's u is called, the slider is redrawn with postInvalidate, and p is
 * called with the id.
 */
package app.slider;

import N.f_2;
import N.k_2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.github.tvbox.osc.R;
import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Exposes Slider thumbs to accessibility services as virtual views. */
public final class SliderAccessibilityHelper extends V.b_2 {
  public final Slider slider;
  /**
   * Scratch Rect reused by n and u; each use first passes it to slider.t and then reads it.
   */
  public final Rect bounds = new Rect();

  public SliderAccessibilityHelper(final Slider slider) {
    super(slider);
    this.slider = slider;
  }

  @Override
  public final int n(float x, float y) {
    for (int index = 0; index < this.slider.getValues().size(); ++index) {
      this.slider.t(index, this.bounds);
      if (this.bounds.contains((int)x, (int)y)) {
        return index;
      }
    }

    return -1;
  }

  @Override
  public final void o(ArrayList virtualViewIds) {
    for (int index = 0; index < this.slider.getValues().size(); ++index) {
      virtualViewIds.add(index);
    }
  }

  @Override
  public final boolean s(int virtualViewId, int action, Bundle arguments) {
      if (slider.isEnabled()) {
         float step;
         if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD && action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            if (action == android.R.id.accessibilityActionSetProgress && arguments != null) {
               if (!arguments.containsKey(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE) || !this.slider.r(virtualViewId, arguments.getFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE))) {
                  return false;
               }
            } else {
               return false;
            }
         } else {
            // A zero a0 is treated as a step of 1.
            if ((step = this.slider.a0) == 0.0F) {
               step = 1.0F;
            }

            float stepCount;
            // Large ranges use bigger steps so that at most about AS_STEP_COUNT steps are needed.
            if (!((stepCount = (this.slider.T - this.slider.S) / step) <= AS_STEP_COUNT)) {
               step *= (float)Math.round(stepCount / AS_STEP_COUNT);
            }

            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
               step = -step;
            }

            // The sign flips once more when slider.j() is true.
            step = (float)(slider.j() ? -step : step);
            float newValue = this.slider.getValues().get(virtualViewId) + step;
            float valueFrom = this.slider.getValueFrom();
            float valueTo = this.slider.getValueTo();
            // The new value is clamped to [valueFrom, valueTo]; for example, 990 + 50 with valueTo
            // 1000 becomes 1000.
            if (newValue < valueFrom) {
               newValue = valueFrom;
            } else if (newValue > valueTo) {
               newValue = valueTo;
            }
            if (!this.slider.r(virtualViewId, newValue)) {
               return false;
            }
         }
      } else {
         return false;
      }

      this.slider.u();
      this.slider.postInvalidate();
      p(virtualViewId);
      return true;
  }

  /**
   * Rough upper bound on the number of scroll steps across the whole range, used in s.
   */
  private static final int AS_STEP_COUNT = 20;

  @Override
  public final void u(int virtualViewId, k_2 node) {
    node.b(f_2.o);
    List<Float> values = this.slider.getValues();
    float value = values.get(virtualViewId);
    float valueFrom = this.slider.getValueFrom();
    float valueTo = this.slider.getValueTo();
    if (this.slider.isEnabled()) {
      if (value > valueFrom) {
        node.a(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
      }

      if (value < valueTo) {
        node.a(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
      }
    }

    node.a.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_FLOAT, valueFrom, valueTo, value));
    node.i(SeekBar.class.getName());
    StringBuilder description = new StringBuilder();
    if (this.slider.getContentDescription() != null) {
      description.append(this.slider.getContentDescription());
      description.append(",");
    }

    String format;
    // Whole values print with no decimals and others with two, so 3.0 becomes "3" and 2.5 becomes
    // "2.50".
    if ((float)((int)value) == value) {
      format = "%.0f";
    } else {
      format = "%.2f";
    }

    Object[] formatArgs = new Object[1];
    formatArgs[0] = value;
    String valueText = String.format(format, formatArgs);
    String label = this.slider.getContext().getString(R.string.material_slider_value);
    // With several values, the last index gets the range-end label and index 0 the range-start
    // label; in a two-value slider, index 1 is the end. Middle indices get an empty label and
    // return early after the same description and bounds steps.
    if (values.size() > 1) {
      Context context;
      int labelRes;
      if (virtualViewId == this.slider.getValues().size() - 1) {
        context = this.slider.getContext();
        labelRes = R.string.material_slider_range_end;
      } else if (virtualViewId == 0) {
        context = this.slider.getContext();
        labelRes = R.string.material_slider_range_start;
      } else {
        label = "";
        formatArgs = new Object[]{label, valueText};
        String text = String.format(Locale.US, "%s, %s", formatArgs);
        description.append(text);
        node.a.setContentDescription(description.toString());
        this.slider.t(virtualViewId, this.bounds);
        node.a.setBoundsInParent(this.bounds);
        return;
      }

      label = context.getString(labelRes);
    }

    formatArgs = new Object[]{label, valueText};
    String text = String.format(Locale.US, "%s, %s", formatArgs);
    description.append(text);
    node.a.setContentDescription(description.toString());
    this.slider.t(virtualViewId, this.bounds);
    node.a.setBoundsInParent(this.bounds);
  }
}
