/*
 * Keeps its own copy of a Vod list and redraws fully whenever setItems replaces it. Cards are
 * built in code as a vertical column of a poster, a one-line name and a one-line note, 120 dp
 * wide. Each bind reattaches click and long-press listeners that look up the card's current
 * position and the Vod there, then pass both to itemClickListener or itemLongClickListener if set.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.glide.PosterGlide;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of video cards on the older home tab (UserFragment): poster, name and note.
 * A click or long press goes to the listeners the page sets.
 */
public class HomeVideoCardAdapter extends RecyclerView.Adapter<HomeVideoCardAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(Vod vod, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(Vod vod, int position);
    }

    public final List<Vod> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    /**
     * The raw List is copied into items without type checks, so later changes to the argument do
     * not show until the next call.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setFocusable(true);
        card.setClickable(true);
        // 120 dp in pixels; the poster is that width and 4/3 as tall, e.g. 240 by 320 px at
        // density 2.0.
        int width = (int) (120 * parent.getResources().getDisplayMetrics().density);
        card.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView poster = new ImageView(parent.getContext());
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(poster, new LinearLayout.LayoutParams(width, width * 4 / 3));
        TextView name = new TextView(parent.getContext());
        name.setSingleLine(true);
        card.addView(name);
        TextView note = new TextView(parent.getContext());
        note.setSingleLine(true);
        card.addView(note);
        return new Holder(card, poster, name, note);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Vod vod = items.get(position);
        holder.name.setText(vod.getVodName());
        holder.note.setText(vod.getVodRemarks());
        // A null or empty remark hides the note line instead of leaving a blank gap.
        holder.note.setVisibility(vod.getVodRemarks() == null || vod.getVodRemarks().isEmpty() ? View.GONE : View.VISIBLE);
        PosterGlide.into(holder.poster, vod.getVodPic());
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            // at is -1 when the holder has no adapter position, so the check drops clicks on a row
            // being removed.
            if (itemClickListener != null && at >= 0) itemClickListener.onItemClick(items.get(at), at);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            // The long press counts as handled only when a listener is set, the position is valid
            // and the listener returns true; otherwise the view falls back to its normal handling.
            return itemLongClickListener != null && at >= 0 && itemLongClickListener.onItemLongClick(items.get(at), at);
        });
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView poster;
        public final TextView name;
        public final TextView note;

        public Holder(View itemView, ImageView poster, TextView name, TextView note) {
            super(itemView);
            this.poster = poster;
            this.name = name;
            this.note = note;
        }
    }
}
