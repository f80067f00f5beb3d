package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.ParseBean;

/**
 * List of parsers, with the default one highlighted.
 */
public class ParseAdapter extends BaseQuickAdapter<ParseBean, QuickViewHolder> {

    public static final DiffUtil.ItemCallback<ParseBean> diffCallback =new DiffUtil.ItemCallback<ParseBean>() {
        @Override
        public boolean areItemsTheSame(@NonNull ParseBean oldItem, @NonNull ParseBean newItem) {
            // Same item when names match. Contents use ParseBean.equals.
            return oldItem.getName().equals(newItem.getName());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ParseBean oldItem, @NonNull ParseBean newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * The caller chooses the diff callback, and it may be null.
     */
    public ParseAdapter(@Nullable DiffUtil.ItemCallback<ParseBean> diffCallback) {
        super(diffCallback);
    }

    @Override
    public QuickViewHolder j(Context context, ViewGroup parent) {
        return new QuickViewHolder(R.layout.item_select_flag_new, parent);
    }

    @Override
    public void h(@NonNull QuickViewHolder helper, int i, ParseBean parseBean) {
        if (parseBean == null) return;
        TextView tvFlag = helper.a(R.id.tvFlag);
        tvFlag.setText(parseBean.getName());
        // Selected state and text colour both follow isDefault, so they always agree.
        tvFlag.setSelected(parseBean.isDefault());

        int colorRes = parseBean.isDefault() ? R.color.series_flag_text_selected : R.color.series_flag_text_unselected;
        tvFlag.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), colorRes));
    }
}
