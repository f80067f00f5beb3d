package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import lists.BaseHolder;
import media.callbacks.ButtonItemBinding;

/**
 * Holder for a button row. The root of the binding must be a LinearLayout.
 */
public final class LinearItemHolder extends BaseHolder {
    public final ButtonItemBinding binding;

    public LinearItemHolder(ButtonItemBinding buttonItemBinding) {
        super((LinearLayout) buttonItemBinding.root);
        this.binding = buttonItemBinding;
    }
}
