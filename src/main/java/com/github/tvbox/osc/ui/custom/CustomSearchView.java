package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search screen's keyword box; a picked search-history entry is put into it.
 */
public class CustomSearchView extends CustomEditText {

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
