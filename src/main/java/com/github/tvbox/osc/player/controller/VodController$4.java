/*
 * DiffUtil item callback for lists of Integer: two items count as the same item, and as having the
 * same contents, exactly when their int values match, so items are keyed by value. Non-Integer
 * items fail the cast.
 */
package com.github.tvbox.osc.player.controller;

import androidx.recyclerview.widget.DiffUtil;

class VodController$4 extends DiffUtil.ItemCallback {
    public VodController$4() {
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        Integer oldData = (Integer) oldItem;
        Integer newData = (Integer) newItem;
        return oldData.intValue() == newData.intValue();
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        Integer oldData = (Integer) oldItem;
        Integer newData = (Integer) newItem;
        return oldData.intValue() == newData.intValue();
    }
}
