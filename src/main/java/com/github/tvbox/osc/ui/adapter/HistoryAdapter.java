/*
 * Shows watch-history records as poster cards in a grid. Each card shows the record's name, the
 * name of its source (looked up by sourceKey), an optional note and a poster image. The
 * diffCallback below gives the base adapter its rules for matching old and new records, so list
 * updates rebind only changed cards. Long-press and click handling are supplied from outside
 * through setDelCb and setOpenDetail.
 */
package com.github.tvbox.osc.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter4.BaseDifferAdapter;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.glide.PosterGlide;

public class HistoryAdapter extends BaseDifferAdapter<VodInfo, QuickViewHolder> {

    /**
     * Two records count as the same card only when both id and sourceKey match, so one id saved
     * from two sources gives two cards. TextUtils.equals treats two nulls as equal.
     */
    public static final DiffUtil.ItemCallback<VodInfo> diffCallback = new DiffUtil.ItemCallback<VodInfo>() {
        @Override
        public boolean areItemsTheSame(@NonNull VodInfo oldItem, @NonNull VodInfo newItem) {
            return TextUtils.equals(oldItem.id, newItem.id) &&
                    TextUtils.equals(oldItem.sourceKey, newItem.sourceKey);
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull VodInfo oldItem, @NonNull VodInfo newItem) {
            // Only the three fields a card shows are compared. A record whose other fields change
            // but whose name, note and pic stay equal is treated as unchanged.
            return TextUtils.equals(oldItem.name, newItem.name) &&
                    TextUtils.equals(oldItem.note, newItem.note) &&
                    TextUtils.equals(oldItem.pic, newItem.pic);
        }
    };

    public HistoryAdapter() {
        super(diffCallback);
    }

    /** Long press on a card (HistoryListFragment's HistoryItemListener deletes the record). */
    public void setDelCb(BaseQuickAdapter.OnItemLongClickListener<VodInfo> listener) {
        setOnItemLongClickListener(listener);
    }

    /** Click on a card (HistoryListFragment's HistoryItemListener opens the video). */
    public void setOpenDetail(BaseQuickAdapter.OnItemClickListener<VodInfo> listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_grid, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder helper, int i, VodInfo vodInfo) {
        // A null item leaves the recycled view exactly as it was.
        if (vodInfo == null) return;

        helper.setText(R.id.tvName, vodInfo.name);
        TextView tvYear = helper.getView(R.id.tvYear);
        TextView tvNote = helper.getView(R.id.tvNote);
        // The year, rating and note views are all hidden first because holders are recycled. A
        // view made visible for an earlier item would otherwise stay visible for this one.
        tvYear.setVisibility(View.GONE);
        helper.getView(R.id.tvRating).setVisibility(View.GONE);
        tvNote.setVisibility(View.GONE);

        // The source is looked up by key on every bind. If no source is found for the key, the
        // year slot stays hidden and shows no source name.
        SourceBean sBean = ApiConfig.get().getSource(vodInfo.sourceKey);
        if (sBean != null) {
            tvYear.setText(sBean.getName());
            tvYear.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty is true for both null and "", so either value keeps the note hidden.
        if (!TextUtils.isEmpty(vodInfo.note)) {
            tvNote.setText(vodInfo.note);
            tvNote.setVisibility(View.VISIBLE);
        }
        ImageView ivThumb = helper.getView(R.id.ivThumb);
        PosterGlide.into(ivThumb, vodInfo.pic);
    }

}
