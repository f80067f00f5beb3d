package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.support.SettingsController;

/**
 * A source row of VodSiteAdapter (item_search_word_v3): badge, title, remarks and site views.
 */
public final class VodViewHolder extends RecyclerView.ViewHolder {
    public final SettingsController binding;

    public VodViewHolder(SettingsController binding) {
        super((View) binding.root);
        this.binding = binding;
    }
}
