/*
 * Rebuilds a slider's saved state from a parcel: the state's own constructor reads first, then
 * this creator reads the range, the values list, the current value and the focus flag.
 */
package I3;

import android.os.Parcel;
import android.os.Parcelable;

import app.slider.SliderSavedState;

import java.util.ArrayList;

/**
 * Parcel creator of the app's saved states; type 6: the slider's, read in the order
 * SliderSavedState.writeToParcel writes it.
 */
public final class a_2 implements Parcelable.Creator<SliderSavedState> {
    public final int type;

    public a_2(int type) {
        this.type = type;
    }

    @Override
    public SliderSavedState createFromParcel(Parcel in) {
        SliderSavedState state = new SliderSavedState(in);
        // A Parcel has no field names, so each read takes the next value in turn, and this order
        // must match the write order.
        state.valueFrom = in.readFloat();
        state.valueTo = in.readFloat();
        state.values = new ArrayList<>();
        in.readList(state.values, Float.class.getClassLoader());
        state.value = in.readFloat();
        // readBooleanArray needs an array as long as the written one, so a one-element array
        // carries the single focus flag.
        boolean[] focused = new boolean[1];
        in.readBooleanArray(focused);
        state.focused = focused[0];
        return state;
    }

    @Override
    public SliderSavedState[] newArray(int size) {
        return new SliderSavedState[size];
    }
}
