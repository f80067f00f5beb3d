package com.github.tvbox.osc.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Value;

import java.util.Collections;
import java.util.List;

/**
 * The qualities (url values) of the playing result, one label each; the selected one is the
 * url's position. previous keeps the position before the last result was set.
 */
public final class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.Holder> {

    public Result result;
    public int previous;

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private List<Value> values() {
        return result == null ? Collections.emptyList() : result.getUrl().getValues();
    }

    /** The selected quality, 0 when there is none */
    public int getPosition() {
        return result == null ? previous : Math.max(0, result.getUrl().getPosition());
    }

    /** Shows the current result's qualities */
    public void d() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setFocusable(true);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 4, 16, 4);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Value value = values().get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(value.getN());
        view.setSelected(position == getPosition());
    }

    @Override
    public int getItemCount() {
        return values().size();
    }
}
