/*
 * Draws the config history from the public configs list, which callers edit directly and then
 * redraw with d(), since no item-level change is tracked. Each row is built in code: a weighted
 * name view takes the free width and a delete view wraps its label, both focusable with the focus
 * selector. On bind, the name shows the config's name or its URL, and both views get a fresh
 * ConfigClickListener holding this adapter and the bound config, with 0 for the name and 1 for
 * delete.
 */
package com.github.tvbox.osc.ui.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Config;

import java.util.ArrayList;

/**
 * Rows of the config history: name (or address) to pick it, and a delete button.
 */
public final class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.Holder> {
    public final Object host;
    public final ArrayList<Config> configs = new ArrayList<>();

    public ConfigAdapter(Object host) {
        this.host = host;
    }

    /** the list changed */
    public void d() {
        // Redraws every row, because callers change configs in place without reporting which
        // positions changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, e.g. 24 px at density 2.0.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        TextView name = new TextView(parent.getContext());
        name.setPadding(pad, pad, pad, pad);
        name.setSingleLine(true);
        // A middle ellipsis keeps both ends of a long URL visible.
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        name.setFocusable(true);
        name.setBackgroundResource(R.drawable.focus_selector);
        // Zero width with weight 1 gives the name whatever width the delete label leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
        TextView delete = new TextView(parent.getContext());
        delete.setPadding(pad, pad, pad, pad);
        delete.setText(R.string.setting_config_delete);
        delete.setFocusable(true);
        delete.setBackgroundResource(R.drawable.focus_selector);
        row.addView(delete, new LinearLayout.LayoutParams(-2, -2));
        return new Holder(row, name, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Config config = configs.get(position);
        // TextUtils.isEmpty covers both null and "", so either falls back to the URL.
        holder.name.setText(TextUtils.isEmpty(config.getName()) ? config.getUrl() : config.getName());
        holder.name.setOnClickListener(new ConfigClickListener(this, config, 0));
        holder.delete.setOnClickListener(new ConfigClickListener(this, config, 1));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView delete;

        Holder(LinearLayout row, TextView name, TextView delete) {
            super(row);
            this.name = name;
            this.delete = delete;
        }
    }
}
