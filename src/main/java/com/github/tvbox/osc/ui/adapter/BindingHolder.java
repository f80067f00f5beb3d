package com.github.tvbox.osc.ui.adapter;

import app.ui.binding.ItemLinkBinding;

/**
 * Holder rooted at binding.rootLayout, keeping the binding for later binds.
 */
public final class BindingHolder extends J1.c0_2 {

    public final ItemLinkBinding binding;

    public BindingHolder(ItemLinkBinding itemLinkBinding) {
        super(itemLinkBinding.rootLayout);
        this.binding = itemLinkBinding;
    }
}
