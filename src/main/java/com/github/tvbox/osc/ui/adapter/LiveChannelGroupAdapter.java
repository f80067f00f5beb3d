/*
 * Lists live-channel groups as text rows and colours one of them as selected. The caller writes
 * selectedIndex and focusedIndex directly. Each row compares them with its group's own
 * getGroupIndex() rather than its adapter position. A row is drawn in color_1890FF only when it is
 * selected and not focused; every other row is white.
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
import com.github.tvbox.osc.bean.LiveChannelGroup;

public class LiveChannelGroupAdapter extends BaseQuickAdapter<LiveChannelGroup, QuickViewHolder> {

    private final static DiffUtil.ItemCallback<LiveChannelGroup> diffCallback =new DiffUtil.ItemCallback<LiveChannelGroup>() {
        @Override
        public boolean areItemsTheSame(@NonNull LiveChannelGroup oldItem, @NonNull LiveChannelGroup newItem) {
            return oldItem.getGroupIndex()==newItem.getGroupIndex();
        }

        @Override
        public boolean areContentsTheSame(@NonNull LiveChannelGroup oldItem, @NonNull LiveChannelGroup newItem) {
            return oldItem.getGroupName().equals(newItem.getGroupName());
        }
    };

    /** The selected row is drawn in the highlight colour unless it is also the focused row. */
    public int selectedIndex = -1;
    /**
     * Both fields are only read during binding, so after changing either one the caller must
     * refresh the affected rows for their colours to change.
     */
    public int focusedIndex = -1;

    /**
     * The constructor is protected, so only subclasses or code in this package can create the
     * adapter. It passes null to the base constructor.
     */
    protected LiveChannelGroupAdapter() {
        super(null);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_live_channel_group, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder helper, int i, LiveChannelGroup liveChannelGroup) {
        if (liveChannelGroup == null) return;
        TextView tvChannelGroupName = helper.getView(R.id.tvChannelGroupName);
        tvChannelGroupName.setText(liveChannelGroup.getGroupName());
        // The colour follows the group's index, not the position i. For example, with
        // selectedIndex 2 and focusedIndex 5, the group whose index is 2 turns blue; if focus then
        // moves to 2, it turns white again.
        int index = liveChannelGroup.getGroupIndex();

        Context context = helper.itemView.getContext();
        if (index == selectedIndex && index != focusedIndex){
            tvChannelGroupName.setTextColor(context.getResources().getColor(R.color.color_1890FF));
        } else {
            // White is set explicitly so a recycled view that was blue is reset.
            tvChannelGroupName.setTextColor(Color.WHITE);
        }
    }
}
