package com.github.tvbox.osc.ui.adapter;

import android.widget.LinearLayout;

import app.misc.ComponentHolder;

/**
 * Root is binding.primary, which must be a LinearLayout.
 */
public final class CheckHolder extends J1.c0_2 {
    public final ComponentHolder binding;

    public CheckHolder(ComponentHolder binding) {
        super((LinearLayout) binding.primary);
        this.binding = binding;
    }
}
