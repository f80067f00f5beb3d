/*
 * Holds an EpisodeBinding for one poster row, with the binding's root view as the item view.
 */
package com.github.tvbox.osc.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.EpisodeBinding;

public final class PosterViewHolder extends RecyclerView.ViewHolder {
    public final EpisodeBinding binding;

    public PosterViewHolder(EpisodeBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
