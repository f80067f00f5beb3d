/*
 * Holds a Slider's range, value list, single value and focus flag for view state saving.
 * writeToParcel writes them after the base state in a fixed order: valueFrom, valueTo, values,
 * value, then focused.
 */
package app.slider;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

/** Saves the Slider view state. */
public final class SliderSavedState extends View.BaseSavedState {
  public static final Parcelable.Creator<SliderSavedState> CREATOR =
      new I3.a_2(6);
  public float valueFrom;
  public float valueTo;
  public ArrayList<Float> values;
  public float value;
  public boolean focused;

  /**
   * Reads only the base state; this constructor does not read the slider fields.
   */
  public SliderSavedState(final Parcel in) {
    super(in);
  }

  public SliderSavedState(final Parcelable source) {
    super(source);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeFloat(this.valueFrom);
    parcel.writeFloat(this.valueTo);
    parcel.writeList(this.values);
    parcel.writeFloat(this.value);
    // focused is written as a one-element boolean array, so a reader must read an array of length
    // one.
    boolean[] focusedArray = new boolean[1];
    focusedArray[0] = this.focused;
    parcel.writeBooleanArray(focusedArray);
  }
}
