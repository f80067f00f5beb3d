/*
 * Holds an EpisodeBinding for one row, with the binding's root view as the RecyclerView item view.
 */
package com.github.tvbox.osc.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.EpisodeBinding;

public final class TmdbViewHolder extends RecyclerView.ViewHolder {
    public final EpisodeBinding binding;

    public TmdbViewHolder(EpisodeBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
