package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import app.dispatch.RunnableTask;

public final class FocusScrollListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        // Requires the focused view's direct parent to be a RecyclerView. Losing focus does
        // nothing.
        RecyclerView rv = (RecyclerView) v.getParent();
        if (rv != null) {
            // Handled later on the parent's message queue, not inside the focus change.
            rv.post(new RunnableTask(v, rv, 24));
        }
    }
}
