/*
 * Wraps the given binding object in a view holder, casting its field l to the LinearLayout used as
 * item view.
 */
package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class MediaHolder extends RecyclerView.ViewHolder {

    public final android.support.v4.media.session.p binding;

    public MediaHolder(android.support.v4.media.session.p sessionBinding) {
        super((LinearLayout) sessionBinding.l);
        this.binding = sessionBinding;
    }
}
