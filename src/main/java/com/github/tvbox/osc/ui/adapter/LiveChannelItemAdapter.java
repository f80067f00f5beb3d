/*
 * Lists live channels as rows showing a channel number and a name, and colours one row as
 * selected. The caller sets the public selectedIndex and focusedIndex fields. Each row compares
 * them with its item's getChannelIndex(), not its adapter position. When the index equals
 * selectedIndex and differs from focusedIndex, both texts use color_1890FF; otherwise both are
 * white.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.LiveChannelItem;

public class LiveChannelItemAdapter extends BaseQuickAdapter<LiveChannelItem, QuickViewHolder> {

    private final static DiffUtil.ItemCallback<LiveChannelItem> diffCallback = new DiffUtil.ItemCallback<LiveChannelItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull LiveChannelItem oldItem, @NonNull LiveChannelItem newItem) {
            return oldItem.getChannelIndex() == newItem.getChannelIndex();
        }

        @Override
        public boolean areContentsTheSame(@NonNull LiveChannelItem oldItem, @NonNull LiveChannelItem newItem) {
            return oldItem.getChannelName().equals(newItem.getChannelName());
        }
    };

    /** The selected row is drawn in the highlight colour unless it is also the focused row. */
    public int selectedIndex = -1;
    /**
     * These fields are read only while binding. Changing them has no visible effect until the
     * caller rebinds the rows concerned.
     */
    public int focusedIndex = -1;

    /**
     * The constructor is protected and hands null to the base constructor. Instances come from
     * subclasses or code in this package.
     */
    protected LiveChannelItemAdapter() {
        super(null);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_live_channel, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder helper, int i, LiveChannelItem liveChannelItem) {
        if (liveChannelItem == null) return;

        TextView tvLiveChannel = helper.getView(R.id.tvChannelNum);
        TextView tvLiveChannelName = helper.getView(R.id.tvChannelName);

        // The number is turned into a String first. TextView.setText(int) would treat an int as a
        // string resource id, not as text to show.
        tvLiveChannel.setText("" + liveChannelItem.getChannelNum());
        tvLiveChannelName.setText(liveChannelItem.getChannelName());

        int index = liveChannelItem.getChannelIndex();

        Context context = helper.itemView.getContext();
        // The number and the name are coloured together, so a row is either fully blue or fully
        // white.
        if (index == selectedIndex && index != focusedIndex){
            tvLiveChannel.setTextColor(context.getResources().getColor(R.color.color_1890FF));
            tvLiveChannelName.setTextColor(context.getResources().getColor(R.color.color_1890FF));
        } else {
            // Both colours are reset to white so recycled views lose an earlier highlight.
            tvLiveChannel.setTextColor(Color.WHITE);
            tvLiveChannelName.setTextColor(Color.WHITE);
        }
    }
}
