/*
 * Shows plain strings, such as suggested search words, as rows in the item_search_word_hot layout.
 * Each string is written into tvSearchWord.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.github.tvbox.osc.R;

public class PinyinAdapter extends BaseQuickAdapter<String, QuickViewHolder> {

    private final static DiffUtil.ItemCallback<String> diffCallback =new DiffUtil.ItemCallback<String>() {
        @Override
        public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * The constructor is protected and uses the base adapter's no-argument constructor.
     */
    protected PinyinAdapter() {
        super();
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_search_word_hot, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder helper, int i, String s) {
        // A null string leaves the recycled row's previous text in place.
        if (s == null) return;
        helper.setText(R.id.tvSearchWord, s);
    }
}
