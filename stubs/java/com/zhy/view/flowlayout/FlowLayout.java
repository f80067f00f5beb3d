// Stand-in for com.zhy.view.flowlayout.FlowLayout (FlowLayout library, not served here):
// a plain FrameLayout that the layouts naming it inflate to.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FlowLayout extends FrameLayout {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
