package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.misc.ComponentHolder;

/**
 * A row of a popup list; holder is the popup's ComponentHolder (its LiveListener and dialog).
 */
public final class PopupHolder extends RecyclerView.ViewHolder {
    public final ComponentHolder holder;

    public PopupHolder(View itemView, ComponentHolder holder) {
        super(itemView);
        this.holder = holder;
    }
}
