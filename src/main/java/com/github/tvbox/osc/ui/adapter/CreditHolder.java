/*
 * Holds a ButtonItemBinding for a credit row, using its root LinearLayout as the item view.
 */
package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import media.callbacks.ButtonItemBinding;

public final class CreditHolder extends RecyclerView.ViewHolder {
    public final ButtonItemBinding binding;

    public CreditHolder(ButtonItemBinding buttonItemBinding) {
        super((LinearLayout) buttonItemBinding.root);
        this.binding = buttonItemBinding;
    }
}
