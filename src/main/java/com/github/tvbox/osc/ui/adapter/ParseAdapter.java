/*
 * Shows parser choices as selectable text chips. Each chip shows the parser's name. Its selected
 * state and text colour both follow isActivated().
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter4.BaseDifferAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Parse;

public class ParseAdapter extends BaseDifferAdapter<Parse, QuickViewHolder> {

    public static final DiffUtil.ItemCallback<Parse> diffCallback =new DiffUtil.ItemCallback<Parse>() {
        @Override
        public boolean areItemsTheSame(@NonNull Parse oldItem, @NonNull Parse newItem) {
            // Same item when names match. Contents use Parse.equals.
            return oldItem.getName().equals(newItem.getName());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Parse oldItem, @NonNull Parse newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Uses whatever callback the caller passes. The parameter hides the static field of the same
     * name, so passing ParseAdapter.diffCallback is how the name and equals rules above take
     * effect.
     */
    public ParseAdapter(@Nullable DiffUtil.ItemCallback<Parse> diffCallback) {
        super(diffCallback);
    }

    @Override
    public QuickViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_select_flag_new, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder helper, int i, Parse parseBean) {
        if (parseBean == null) return;
        TextView tvFlag = helper.getView(R.id.tvFlag);
        tvFlag.setText(parseBean.getName());
        // Selected state and text colour both follow isActivated, so they always agree.
        tvFlag.setSelected(parseBean.isActivated());

        // For example, an activated parser gets series_flag_text_selected and every other parser
        // gets series_flag_text_unselected. Setting the colour in both cases resets recycled
        // chips.
        int colorRes = parseBean.isActivated() ? R.color.series_flag_text_selected : R.color.series_flag_text_unselected;
        tvFlag.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), colorRes));
    }
}
