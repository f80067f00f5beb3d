package com.github.tvbox.osc.ui.adapter;

import app.ui.binding.EpisodeBinding;
import lists.BaseHolder;

/**
 * Holder for one episode row. The binding stays attached for rebinding.
 */
public final class ContentHolder extends BaseHolder {
    public final EpisodeBinding binding;

    public ContentHolder(EpisodeBinding episodeBinding) {
        super(episodeBinding.root);
        this.binding = episodeBinding;
    }
}
