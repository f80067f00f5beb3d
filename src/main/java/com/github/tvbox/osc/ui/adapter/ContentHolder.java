/*
 * Row holder that makes the EpisodeBinding's root its item view and keeps the binding for later
 * binds.
 */
package com.github.tvbox.osc.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.EpisodeBinding;

public final class ContentHolder extends RecyclerView.ViewHolder {
    public final EpisodeBinding binding;

    public ContentHolder(EpisodeBinding episodeBinding) {
        super(episodeBinding.root);
        this.binding = episodeBinding;
    }
}
