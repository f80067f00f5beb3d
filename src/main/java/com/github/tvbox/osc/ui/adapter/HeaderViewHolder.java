package com.github.tvbox.osc.ui.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Header and divider rows of VodSiteAdapter and VodGridAdapter: one text line with the count of
 * the list below it.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public HeaderViewHolder(TextView text) {
        super(text);
        this.text = text;
    }
}
