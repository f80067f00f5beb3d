/*
 * Wraps an ItemLinkBinding in a RecyclerView view holder. Its rootLayout becomes the item view,
 * and the binding is kept for use at bind time.
 */
package com.github.tvbox.osc.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemLinkBinding;

public final class BindingHolder extends RecyclerView.ViewHolder {

    public final ItemLinkBinding binding;

    public BindingHolder(ItemLinkBinding itemLinkBinding) {
        super(itemLinkBinding.rootLayout);
        this.binding = itemLinkBinding;
    }
}
