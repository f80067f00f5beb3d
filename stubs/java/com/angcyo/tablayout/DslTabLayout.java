// Stand-in for com.angcyo.tablayout.DslTabLayout (DslTabLayout library, not served here):
// a plain FrameLayout that the layouts naming it inflate to.
package com.angcyo.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DslTabLayout extends FrameLayout {
    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
