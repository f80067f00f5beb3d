/*
 * Holds an EpisodeDetailBinding for the detailed episode row. Its root LinearLayout is the item
 * view, and EpisodeAdapter reaches each child through the binding.
 */
package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import viewbinding.EpisodeDetailBinding;

public final class EpisodeDetailHolder extends RecyclerView.ViewHolder {

    public final EpisodeDetailBinding binding;

    public EpisodeDetailHolder(EpisodeDetailBinding episodeDetailBinding) {
        super((LinearLayout) episodeDetailBinding.root);
        this.binding = episodeDetailBinding;
    }
}
