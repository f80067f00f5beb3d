package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import callback.ValueCallback;
import com.github.tvbox.osc.R;

/**
 * OnClickListener implementing the positive button behavior for range input dialogs.
 * Reads text from the input field, validates the integer is within [min, max],
 * dismisses the parent dialog and passes the value to the callback; otherwise sets
 * an error showing the allowed range.
 */
public final class RangeInputClickListener implements View.OnClickListener {

    public final EditText input;
    public final int min;
    public final int max;
    public final AlertDialog dialog;
    public final ValueCallback callback;
    public final Context context;

    public RangeInputClickListener(
          int min, int max, ValueCallback callback, Context context, EditText input, AlertDialog dialog) {
        this.input = input;
        this.min = min;
        this.max = max;
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        EditText input = this.input;
        int minValue = this.min;
        int maxValue = this.max;
        AlertDialog dialog = this.dialog;
        ValueCallback cb = this.callback;
        try {
            // Empty, non-numeric and overflowing input all fail here with NumberFormatException.
            int parsedValue = Integer.parseInt(input.getText().toString().trim());
            if (parsedValue < minValue || parsedValue > maxValue) {
                // Out-of-range values reuse the parse-failure path, so both cases show the same
                // range error.
                throw new NumberFormatException();
            }
            // The dialog is dismissed before the callback, so a callback that opens another dialog
            // is not covered by this one.
            dialog.dismiss();
            cb.onValue(parsedValue);
        } catch (NumberFormatException ignored) {
            Object[] rangeArgs = { minValue, maxValue };
            // min and max are passed as format arguments of app_error.
            input.setError(context.getString(R.string.app_error, rangeArgs));
        }
    }
}
