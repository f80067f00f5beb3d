/*
 * A RecyclerView holder that keeps the generated text-row binding, so adapters reach its views
 * directly; its itemView is binding.rootText.
 */
package com.github.tvbox.osc.ui.dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemTextBinding;

public final class SelectionViewHolder extends RecyclerView.ViewHolder {
    public final ItemTextBinding binding;

    public SelectionViewHolder(ItemTextBinding binding) {
        super(binding.rootText);
        this.binding = binding;
    }
}
