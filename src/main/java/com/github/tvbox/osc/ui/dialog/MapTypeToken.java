package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;

import callback.ValueCallback;

/**
 * A pick in a list of numbered choices; type 1: closes the list and hands the chosen number on.
 */
public final class MapTypeToken implements DialogInterface.OnClickListener {
    public final ValueCallback callback;
    public final int[] values;
    public final int type;

    public MapTypeToken(ValueCallback callback, int[] values, int type) {
        this.callback = callback;
        this.values = values;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onValue(values[which]);
    }
}
