// Stand-in for com.ctetin.expandabletextviewlibrary.ExpandableTextView (ExpandableTextView library, not served here):
// a plain TextView that the layouts naming it inflate to.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** the text shown (the library folds long text behind a "more" link; here it is shown whole) */
    public void setContent(String content) {
        setText(content);
    }
}
