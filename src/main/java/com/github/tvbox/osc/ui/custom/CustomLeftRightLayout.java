package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A horizontal row (left part, right part) used as a binding root.
 */
public class CustomLeftRightLayout extends LinearLayout {
    public CustomLeftRightLayout(Context context) {
        this(context, null);
    }

    public CustomLeftRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
