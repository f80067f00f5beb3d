/*
 * Binds TmdbShow entries from the shows list into EpisodeBinding rows. Person entries show a name,
 * up to three known-for titles and a profile image, with the subtitle hidden. Other entries show a
 * title, a meta line, an overview subtitle and a poster. Each branch attaches a ShowClickListener,
 * with kind 0 for people and kind 1 for the rest.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.EpisodeBinding;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class TmdbShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<TmdbShow> shows = new ArrayList<>();
    public final MarkerInterface callback;

    public TmdbShowAdapter(MarkerInterface callback) {
        this.callback = callback;
    }

    @Override
    public final int getItemCount() {
        return shows.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TmdbHolder(EpisodeBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TmdbHolder holder = (TmdbHolder) viewHolder;
        TmdbShow show = (TmdbShow) shows.get(position);
        // Person rows return early, so they never reach the title and meta code below.
        if (show.isPerson()) {
            String displayName;
            // The original name is the fallback when name is empty.
            if (show.getName().isEmpty()) {
                displayName = show.getOriginalName();
            } else {
                displayName = show.getName();
            }
            holder.binding.titleView.setText(displayName);

            StringBuilder subtitle = new StringBuilder(
                    holder.itemView.getContext().getString(2131952492));
            // Only titles that are actually appended are counted, so empty titles do not use up
            // one of the three slots. For example, known-for titles A, empty and B give the label
            // followed by " · A / B".
            int shownCount = 0;
            for (TmdbShow knownFor : show.getKnownFor()) {
                if (shownCount >= 3) {
                    break;
                }
                String title;
                if (knownFor.getName().isEmpty()) {
                    title = knownFor.getOriginalName();
                } else {
                    title = knownFor.getName();
                }
                if (title.isEmpty()) {
                    continue;
                }
                // The first title follows the label after " · ", and later titles are separated by
                // " / ".
                subtitle.append(shownCount == 0 ? " · " : " / ").append(title);
                shownCount++;
            }
            holder.binding.infoView.setText(subtitle.toString());
            // Holders are recycled, so the subtitle is hidden here and made visible again in the
            // non-person branch.
            holder.binding.subtitleView.setVisibility(View.GONE);
            // Profile images are requested at size w185, while posters further down use w300.
            AppUtils.loadCenteredImage(displayName,
                    TmdbClient.imageUrl(show.getProfilePath(), "w185"),
                    holder.binding.posterView);
            holder.binding.root.setOnClickListener(new ShowClickListener(this, show, 0));
            return;
        }

        if (show.getName().isEmpty()) {
            holder.binding.titleView.setText(show.getOriginalName());
        } else {
            holder.binding.titleView.setText(show.getName());
        }

        StringBuilder meta = new StringBuilder();
        if (!show.getFirstAirDate().isEmpty()) {
            // The first four characters are taken as the year, so a date like 2019-05-01 yields
            // 2019, and a non-empty date shorter than four characters throws
            // StringIndexOutOfBoundsException.
            meta.append(show.getFirstAirDate().substring(0, 4)).append(" · ");
        }
        boolean movie = "movie".equals(show.getMediaType());
        // The type label is always present, so the parts around it are joined with " · " without
        // checking for empty neighbours.
        meta.append(holder.itemView.getContext().getString(movie ? 2131952491 : 2131952493));
        if (show.getVoteAverage() > 0) {
            meta.append(" · ").append(String.format(Locale.getDefault(), "%.1f",
                    show.getVoteAverage()));
        }
        // The original name is appended only when it differs from name. For example, date
        // 2019-05-01, a non-movie, vote 8.04 and a differing original name X give "2019 · label ·
        // 8.0 · X".
        if (!show.getOriginalName().isEmpty() && !show.getOriginalName().equals(show.getName())) {
            meta.append(" · ").append(show.getOriginalName());
        }
        holder.binding.infoView.setText(meta.toString());
        holder.binding.subtitleView.setVisibility(View.VISIBLE);
        holder.binding.subtitleView.setText(show.getOverview());
        // The first argument is getName even when the title shown fell back to the original name.
        AppUtils.loadCenteredImage(show.getName(),
                TmdbClient.imageUrl(show.getPosterPath(), "w300"),
                holder.binding.posterView);
        holder.binding.root.setOnClickListener(new ShowClickListener(this, show, 1));
    }
}
