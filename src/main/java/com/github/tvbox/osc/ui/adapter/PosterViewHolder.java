package com.github.tvbox.osc.ui.adapter;

import app.ui.binding.EpisodeBinding;
import recycler.RecyclerViewHolder;

/**
 * Poster cell of VodGridAdapter; the item view is the EpisodeBinding root.
 */
public final class PosterViewHolder extends RecyclerViewHolder {
    public final EpisodeBinding binding;

    public PosterViewHolder(EpisodeBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
