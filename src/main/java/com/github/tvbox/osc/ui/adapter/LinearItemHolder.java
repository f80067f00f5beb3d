/*
 * Holds a ButtonItemBinding and uses its root LinearLayout as the row's item view, in the same way
 * as CreditHolder.
 */
package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import media.callbacks.ButtonItemBinding;

public final class LinearItemHolder extends RecyclerView.ViewHolder {
    public final ButtonItemBinding binding;

    public LinearItemHolder(ButtonItemBinding buttonItemBinding) {
        super((LinearLayout) buttonItemBinding.root);
        this.binding = buttonItemBinding;
    }
}
