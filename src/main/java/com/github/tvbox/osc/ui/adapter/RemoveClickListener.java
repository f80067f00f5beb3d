package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import com.github.tvbox.osc.ui.dialog.DanmuServerDialog;
import com.github.tvbox.osc.ui.dialog.ServerListAdapter;

/**
 * Delete button of a history row. Kind 1: a danmaku server of DanmuServerDialog's history; the
 * entry leaves the stored history and the list.
 */
public final class RemoveClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object item;
    public final int position;
    public final int kind;

    public RemoveClickListener(Object owner, Object item, int position, int kind) {
        this.owner = owner;
        this.item = item;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind != 1) return;
        ServerListAdapter adapter = (ServerListAdapter) owner;
        if (!adapter.items.remove(item)) return;
        com.bumptech.glide.d_2.M(DanmuServerDialog.gson.toJson(adapter.items), "danmu_server_history");
        // Later rows move up one place, so every row is bound again with its new position.
        adapter.notifyDataSetChanged();
    }
}
