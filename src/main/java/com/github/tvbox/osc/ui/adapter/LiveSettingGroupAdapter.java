/*
 * Shows the groups of the live settings panel and marks one as selected. The selection is the
 * public selectedIndex, compared with each group's getGroupIndex() during binding. The selected
 * row gets bg_live_setting_row_selected and gold_accent text; others get shape_live_focus and
 * text_foreground. setSelectedIndex changes the selection and rebinds only the old and new rows.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.LiveSettingGroup;

public class LiveSettingGroupAdapter extends BaseQuickAdapter<LiveSettingGroup, QuickViewHolder> {

    /**
     * Assigning this field directly skips the row refreshes that setSelectedIndex performs.
     */
    public int selectedIndex = -1;

    /**
     * Groups match by index, and contents compare only the name. The selection is not part of this
     * comparison, so row colours change through setSelectedIndex.
     */
    public final static DiffUtil.ItemCallback<LiveSettingGroup> diffCallback = new DiffUtil.ItemCallback<LiveSettingGroup>() {
        @Override
        public boolean areItemsTheSame(@NonNull LiveSettingGroup oldItem, @NonNull LiveSettingGroup newItem) {
            return oldItem.getGroupIndex()==newItem.getGroupIndex();
        }

        @Override
        public boolean areContentsTheSame(@NonNull LiveSettingGroup oldItem, @NonNull LiveSettingGroup newItem) {
            return oldItem.getGroupName().equals(newItem.getGroupName());
        }
    };

    public LiveSettingGroupAdapter() {
        super(diffCallback);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_live_setting_group, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder helper, int i, LiveSettingGroup liveSettingGroup) {
        if (liveSettingGroup == null) return;

        View item = helper.itemView;
        TextView tvSettingGroup = helper.getView(R.id.tvSettingGroupName);
        Context context = helper.itemView.getContext();

        // 使用 Context 获取颜色
        if (liveSettingGroup.getGroupIndex() == selectedIndex) {
            // Each branch sets both the background and the text colour, so a recycled row never
            // keeps half of the other state.
            item.setBackgroundResource(R.drawable.bg_live_setting_row_selected);
            tvSettingGroup.setTextColor(ContextCompat.getColor(context, R.color.gold_accent));
        } else {
            item.setBackgroundResource(R.drawable.shape_live_focus);
            tvSettingGroup.setTextColor(ContextCompat.getColor(context, R.color.text_foreground));
        }

        tvSettingGroup.setText(liveSettingGroup.getGroupName());
    }

    /**
     * notifyItemChanged takes adapter positions, while binding compares group indices. This works
     * only when each group's index equals its position. For example, going from 1 to 3 rebinds
     * rows 1 and 3: row 1 goes back to normal and row 3 turns gold. Passing -1 clears the
     * selection and refreshes only the old row.
     */
    public void setSelectedIndex(int index) {
        int oldSelectedIndex = selectedIndex;
        selectedIndex = index;
        if (oldSelectedIndex != -1) {
            notifyItemChanged(oldSelectedIndex);
        }
        if (selectedIndex != -1) {
            notifyItemChanged(selectedIndex);
        }
    }
}
