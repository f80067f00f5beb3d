/*
 * Holds a ButtonItemBinding for one result row, and the binding's rootLayout, cast to
 * LinearLayout, becomes the item view.
 */
package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import media.callbacks.ButtonItemBinding;

public final class ResultViewHolder extends RecyclerView.ViewHolder {
    public final ButtonItemBinding binding;

    public ResultViewHolder(ButtonItemBinding binding) {
        super((LinearLayout) binding.rootLayout);
        this.binding = binding;
    }
}
