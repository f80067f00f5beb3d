package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import media.callbacks.ButtonItemBinding;
import recycler.RecyclerViewHolder;

/**
 * Holder for a ButtonItemBinding row whose root must be a LinearLayout.
 */
public final class ResultViewHolder extends RecyclerViewHolder {
    public final ButtonItemBinding binding;

    public ResultViewHolder(ButtonItemBinding binding) {
        super((LinearLayout) binding.rootLayout);
        this.binding = binding;
    }
}
