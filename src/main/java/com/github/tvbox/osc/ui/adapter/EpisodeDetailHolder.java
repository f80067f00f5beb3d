package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import viewbinding.EpisodeDetailBinding;

public final class EpisodeDetailHolder extends J1.c0_2 {

    public final EpisodeDetailBinding binding;

    /**
     * The binding's root must be a LinearLayout, or this constructor throws ClassCastException.
     */
    public EpisodeDetailHolder(EpisodeDetailBinding episodeDetailBinding) {
        super((LinearLayout) episodeDetailBinding.root);
        this.binding = episodeDetailBinding;
    }
}
