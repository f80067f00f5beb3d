// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (FlowLayout library, not served here):
// a plain FlowLayout that the layouts naming it inflate to.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
