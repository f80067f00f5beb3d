/*
 * Lists Depot configs as name and URL rows and passes a tapped one to the listener b. The diff
 * callback given to the constructor decides how the rows change when a new list is submitted.
 * DIFF_CALLBACK is one such callback: it treats the URL as a row's identity and the name as its
 * content.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Depot;
import com.github.tvbox.osc.databinding.ItemSourceBinding;

import java.util.Objects;

/**
 * The sources of ChooseSourceDialog (item_source): each config's name and URL; a tap hands it to b.
 */
public class SourceAdapter extends ListAdapter<Depot, SourceAdapter.Holder> {

    public interface OnSourceClickListener {
        void onSourceClick(Depot source);
    }

    /**
     * With this callback, a new name on the same URL rebinds that row in place. A new URL counts
     * as a different row, so the old one is removed and the new one inserted.
     */
    public static final DiffUtil.ItemCallback<Depot> DIFF_CALLBACK = new DiffUtil.ItemCallback<Depot>() {
        @Override
        public boolean areItemsTheSame(@NonNull Depot oldItem, @NonNull Depot newItem) {
            return Objects.equals(oldItem.getUrl(), newItem.getUrl());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Depot oldItem, @NonNull Depot newItem) {
            return Objects.equals(oldItem.getName(), newItem.getName());
        }
    };

    /**
     * This is read on each tap, so it may be set after the rows are bound. While it is null, taps
     * do nothing.
     */
    public OnSourceClickListener b;

    public SourceAdapter(DiffUtil.ItemCallback<Depot> diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemSourceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Depot source = getItem(position);
        holder.name.setText(source.getName());
        holder.url.setText(source.getUrl());
        holder.itemView.setOnClickListener(v -> {
            // The source is the item captured at bind time; after a new list is submitted, the row
            // is rebound with its current item.
            if (b != null) b.onSourceClick(source);
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView url;

        public Holder(View view) {
            super(view);
            // These ids must exist in the item_source layout, or name and url are null and binding
            // fails.
            name = view.findViewById(R.id.tv_name);
            url = view.findViewById(R.id.tv_url);
        }
    }
}
