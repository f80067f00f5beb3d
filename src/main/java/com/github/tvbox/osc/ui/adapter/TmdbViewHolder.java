package com.github.tvbox.osc.ui.adapter;

import app.ui.binding.EpisodeBinding;
import recycler.RecyclerViewHolder;

/**
 * Holder whose item view is the EpisodeBinding root.
 */
public final class TmdbViewHolder extends RecyclerViewHolder {
    public final EpisodeBinding binding;

    public TmdbViewHolder(EpisodeBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
