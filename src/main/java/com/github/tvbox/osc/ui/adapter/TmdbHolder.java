/*
 * Holds an EpisodeBinding for the plain episode tile, with its root view as the item view.
 */
package com.github.tvbox.osc.ui.adapter;

import app.ui.binding.EpisodeBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class TmdbHolder extends RecyclerView.ViewHolder {

    public final EpisodeBinding binding;

    public TmdbHolder(EpisodeBinding episodeBinding) {
        super(episodeBinding.root);
        this.binding = episodeBinding;
    }
}
