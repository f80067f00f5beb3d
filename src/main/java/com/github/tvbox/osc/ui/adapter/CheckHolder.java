/*
 * Holds a ComponentHolder binding for a checkbox option row. Its primary view, cast to
 * LinearLayout, becomes the item view.
 */
package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.misc.ComponentHolder;

public final class CheckHolder extends RecyclerView.ViewHolder {
    public final ComponentHolder binding;

    public CheckHolder(ComponentHolder binding) {
        super((LinearLayout) binding.primary);
        this.binding = binding;
    }
}
