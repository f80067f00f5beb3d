package com.github.tvbox.osc.ui.adapter;

import app.ui.binding.ItemTextBinding;
import recycler.RecyclerViewHolder;

/**
 * Holder whose item view is the binding's root text view.
 */
public final class ShowViewHolder extends RecyclerViewHolder {
    public final ItemTextBinding binding;

    public ShowViewHolder(ItemTextBinding binding) {
        super(binding.rootText);
        this.binding = binding;
    }
}
