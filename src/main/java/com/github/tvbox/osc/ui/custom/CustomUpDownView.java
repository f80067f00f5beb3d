package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A value text stepped up and down with the remote (the speed shown in the cast controls).
 */
public class CustomUpDownView extends TextView {
    public CustomUpDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }
}
