/*
 * Declares the RecyclerView subclass that dialog layouts name for their lists; each of its three
 * constructors only passes its arguments to the matching RecyclerView constructor and adds no
 * behaviour.
 */
package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the dialog layouts declare for their lists.
 */
public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
