package spinner;

import android.widget.Spinner;

/** Selects a position of a spinner once it is laid out. */
public final class SpinnerListener {
    public final Spinner spinner;
    public final int selection;

    public SpinnerListener(Spinner spinner, int selection) {
        this.spinner = spinner;
        this.selection = selection;
    }
}
