// Stand-in for com.hjq.bar.TitleBar (TitleBar library, not served here):
// a plain FrameLayout that the layouts naming it inflate to.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TitleBar extends FrameLayout {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
