// Stand-in for com.lihang.ShadowLayout (ShadowLayout library, not served here):
// a plain FrameLayout that the layouts naming it inflate to.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
