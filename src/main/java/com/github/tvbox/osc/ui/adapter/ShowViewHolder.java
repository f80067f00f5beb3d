/*
 * Holds an ItemTextBinding for one row, passing the binding's rootText view to RecyclerView as the
 * item view.
 */
package com.github.tvbox.osc.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemTextBinding;

public final class ShowViewHolder extends RecyclerView.ViewHolder {
    public final ItemTextBinding binding;

    public ShowViewHolder(ItemTextBinding binding) {
        super(binding.rootText);
        this.binding = binding;
    }
}
