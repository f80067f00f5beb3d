package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The home screen's title text. busy is set while a focus move is pending and cleared by a
 * posted SwitchRunnable(4, view).
 */
public class CustomTitleView extends TextView {
    public boolean busy;

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
