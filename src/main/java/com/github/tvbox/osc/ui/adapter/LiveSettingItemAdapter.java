/*
 * Shows the entries inside one live-settings group. Each entry carries its own selected flag, so
 * the adapter keeps no selection state. A selected entry gets bg_live_setting_row_selected and
 * gold_accent text; others get shape_live_focus and text_foreground. The diffCallback includes the
 * flag in its content check, so it counts as a content change when comparing lists.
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
import com.github.tvbox.osc.bean.LiveSettingItem;

public class LiveSettingItemAdapter extends BaseQuickAdapter<LiveSettingItem, QuickViewHolder> {

    public final static DiffUtil.ItemCallback<LiveSettingItem> diffCallback = new DiffUtil.ItemCallback<LiveSettingItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull LiveSettingItem oldItem, @NonNull LiveSettingItem newItem) {
            // An entry is the same only when both index and name match. A renamed entry at the
            // same index counts as a different item.
            return oldItem.getItemIndex()==newItem.getItemIndex() && oldItem.getItemName().equals(newItem.getItemName());
        }

        @Override
        public boolean areContentsTheSame(@NonNull LiveSettingItem oldItem, @NonNull LiveSettingItem newItem) {
            // Flipping isItemSelected makes two otherwise equal entries differ in content, so the
            // row can be redrawn with its new colours.
            return oldItem.getItemName().equals(newItem.getItemName()) && oldItem.isItemSelected() == newItem.isItemSelected();
        }
    };

    public LiveSettingItemAdapter() {
        super(diffCallback);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_live_setting, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder helper, int i, LiveSettingItem liveSettingItem) {
        if (liveSettingItem == null) return;

        View item = helper.itemView;
        TextView tvSettingItem = helper.getView(R.id.tvSettingItemName);
        Context context = helper.itemView.getContext();

        tvSettingItem.setText(liveSettingItem.getItemName());

        // 使用 Context 获取颜色，避免已弃用的方法
        if (liveSettingItem.isItemSelected()) {
            // Background and text colour are set together in both branches, so a recycled row
            // matches its current item completely.
            item.setBackgroundResource(R.drawable.bg_live_setting_row_selected);
            tvSettingItem.setTextColor(ContextCompat.getColor(context, R.color.gold_accent));
        } else {
            item.setBackgroundResource(R.drawable.shape_live_focus);
            tvSettingItem.setTextColor(ContextCompat.getColor(context, R.color.text_foreground));
        }
    }
}
