/*
 * Holds the text view and delete view of one history row, looked up once from the inflated row so
 * each bind reuses them; either field is null if the layout lacks that id.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;
    public final View deleteView;

    public HistoryViewHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.inputField);
        deleteView = view.findViewById(R.id.deleteView);
    }
}
