/*
 * Shows SearchResult items as rows, giving each row a title, a meta line built from year, genre
 * and rating, a type label, a poster and a click listener. Callers fill the public items list
 * directly, and this class does not announce those changes.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import media.callbacks.ButtonItemBinding;
import com.github.tvbox.osc.api.SearchResult;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class ResultAdapter extends RecyclerView.Adapter {
    public final ArrayList<SearchResult> items = new ArrayList<>();
    public final SelectionListener listener;

    public ResultAdapter(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ButtonItemBinding binding = ButtonItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new ResultViewHolder(binding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ResultViewHolder holder = (ResultViewHolder) viewHolder;
        SearchResult result = (SearchResult) this.items.get(position);

        ((TextView) holder.binding.titleView).setText(result.title);

        // Parts are joined with " · " only between parts that are present. For example, in a
        // dot-decimal locale, year 2020 with rating 7.25 gives "2020 · 7.3", while an empty year
        // and genre with rating 0 give an empty line.
        StringBuilder sb = new StringBuilder();
        if (!result.year.isEmpty()) {
            sb.append(result.year);
        }
        if (!result.genre.isEmpty()) {
            sb.append(sb.length() > 0 ? " · " : "").append(result.genre);
        }
        // Ratings of zero or below are treated as absent.
        if (result.rating > 0) {
            sb.append(sb.length() > 0 ? " · " : "").append(String.format(Locale.getDefault(), "%.1f", result.rating));
        }
        ((TextView) holder.binding.infoView).setText(sb.toString());

        // Any media type other than exactly "movie", including null, gets the second label.
        boolean isMovie = "movie".equals(result.mediaType);
        ((TextView) holder.binding.labelView).setText(holder.itemView.getContext().getString(isMovie ? 2131952491 : 2131952493));

        AppUtils.loadCenteredImage(result.title, result.posterUrl, (ImageView) holder.binding.secondaryView);
        ((LinearLayout) holder.binding.rootLayout).setOnClickListener(new ActionClickListener(this, result, 3));
    }
}
