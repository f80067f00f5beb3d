package com.github.tvbox.osc.ui.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Single-label holder that VodGridAdapter uses for its header and divider rows.
 */
public final class HeaderViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView label;

    public HeaderViewHolder2(TextView label) {
        super(label);
        this.label = label;
    }
}
