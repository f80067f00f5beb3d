/*
 * Lays out TMDB episodes either as plain tiles or as detailed rows with an overview, chosen by the
 * compact flag and the span count. bindEpisode fills both kinds the same way: title, air date and
 * runtime, the still image loaded through Glide, a status badge from watch history and the
 * selected season and episode, text sizes and focus handling. setEpisodes replaces the whole list.
 * spanCount, selectedSeason and selectedEpisode are read only at bind time, so changes to them
 * show only after rows are bound again. Row clicks go to ActionClickListener, built with this
 * adapter and the episode.
 */
package com.github.tvbox.osc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Preconditions;

import app.ui.binding.EpisodeBinding;
import listeners.FocusListener;
import app.media.ChainedBitSet;
import tasks.ViewLayoutTask;
import app.util.AppUtils;
import viewbinding.EpisodeDetailBinding;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.TmdbHistory;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final OnEpisodeClickListener listener;
    public final ArrayList episodes;
    /**
     * Maps episode number, as a boxed int, to TmdbHistory. A missing key means no history, which
     * rules out the watched and resume badges.
     */
    public final Map watchHistory;
    /**
     * When true, every row uses the detailed layout and bindEpisode skips the focus-up rule.
     */
    public final boolean compactMode;
    /**
     * Number of columns in the hosting grid. It also sets the view type (1 forces detailed rows),
     * the text sizes, and which positions count as the first row.
     */
    public int spanCount = 2;
    public final int nextFocusUpId = -1;
    /**
     * Season and episode numbers of the current choice. The value -1 leaves no episode marked
     * unless an episode itself reports -1.
     */
    public int selectedSeason = -1;
    public int selectedEpisode = -1;

    public EpisodeAdapter(OnEpisodeClickListener listener, Map watchHistory, boolean compactMode) {
        this.listener = listener;
        this.episodes = new ArrayList<>();
        this.watchHistory = watchHistory;
        this.compactMode = compactMode;
    }

    /**
     * Shared by both holder types. showOverviewArea is true for the detailed row, which skips the
     * span-based text sizing and the thumbnail relayout.
     */
    public final void bindEpisode(View root, ImageView icon, TextView textPrimary, TextView textSecondary, TextView textBadge, TmdbEpisode episode, int position, boolean showOverviewArea) {
        String title = episode.getName();
        // An empty name falls back to a localized title built from the episode number. Example:
        // episode 3 with no name shows "E3 · " followed by the fallback string formatted with 3.
        String episodeTitle = title.isEmpty()
                ? root.getContext().getString(R.string.tmdb_episode_fallback_title, episode.getEpisodeNumber())
                : title;
        String fullTitle = String.format(Locale.getDefault(), "E%d · %s", episode.getEpisodeNumber(), episodeTitle);
        textPrimary.setText(fullTitle);

        boolean matchesSelectedEp = episode.getSeasonNumber() == selectedSeason
                && episode.getEpisodeNumber() == selectedEpisode;
        // Looked up by episode number alone, not by season. A null result means the episode has no
        // history entry.
        TmdbHistory history = (TmdbHistory) watchHistory.get(episode.getEpisodeNumber());

        String airDate = episode.getAirDate().trim();
        boolean unreleased = ChainedBitSet.isUnreleased(episode, ChainedBitSet.todayDate());

        // Secondary text: air date + runtime
        String date = airDate;
        // An empty date shows the unknown-date string, a future date shows the not-aired string
        // with the raw date, and a past date is shown as is. A runtime of 45 appends " · 45 min";
        // a runtime of 0 or less appends nothing.
        if (date.isEmpty()) {
            date = textSecondary.getContext().getString(R.string.tmdb_unknown_date);
        } else if (unreleased) {
            date = textSecondary.getContext().getString(R.string.tmdb_not_aired_until, airDate);
        }
        if (episode.getRuntime() > 0) {
            date += " · " + episode.getRuntime() + " min";
        }
        textSecondary.setText(date);

        // Load the episode still
        String imgUrl = TmdbClient.imageUrl(episode.getStillPath(), "w300");
        // FIT_CENTER matches the fitCenter() transform on the request below. The placeholder and
        // error use the same drawable, so a missing or failed still looks like one not yet loaded.
        // dontAnimate drops the transition when recycled rows swap images.
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        View current = icon;
        Context context = icon.getContext();
        // Throws if the icon has no context, before any Glide work starts.
        Preconditions.checkNotNull(context,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        RequestManagerRetriever retriever = Glide.get(context).getRequestManagerRetriever();
        RequestManager requestManager;
        // Off the main thread the load is always tied to the application context. On it, the load
        // is scoped to the fragment holding the view, else the host activity, else the application
        // context (RequestManagerRetriever.get(View) walks up from the image view).
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestManager = retriever.get(current);
        } else {
            requestManager = retriever.get(icon.getContext().getApplicationContext());
        }
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager
                .load(AppUtils.buildGlideModel(imgUrl))
                .fitCenter())
                .placeholder(2131231022))
                .error(2131231022))
                .dontAnimate())
                .into(icon);
        // Dims only an unreleased episode that has a still; episodes without a still keep full
        // alpha. Alpha is set on every bind so a recycled view does not keep an old dimming.
        icon.setAlpha(unreleased && !episode.getStillPath().isEmpty() ? 0.65f : 1.0f);

        // Status badge text
        int statusText = 0;
        // Badge precedence is first match wins: watched, selected, resume (saved position above
        // zero), unreleased, then no image. Example: a finished episode that is also the selected
        // one shows watched. An unreleased episode with an empty air date reuses the unknown-date
        // string as its badge. A value of 0 means no badge.
        if (history != null && history.isFinished()) {
            statusText = R.string.tmdb_status_watched;
        } else if (matchesSelectedEp) {
            statusText = R.string.tmdb_status_selected;
        } else if (history != null && history.getPosition() > 0) {
            statusText = R.string.tmdb_status_resume;
        } else if (unreleased) {
            statusText = airDate.isEmpty() ? R.string.tmdb_unknown_date : R.string.tmdb_status_unreleased;
        } else if (episode.getStillPath().isEmpty()) {
            statusText = R.string.tmdb_status_no_image;
        }

        // Show/hide badge
        textBadge.setVisibility(statusText != 0 ? View.VISIBLE : View.GONE);
        // setText takes the string resource id here. It is skipped for 0, so the hidden badge
        // keeps whatever text it had before.
        if (statusText != 0) {
            textBadge.setText(statusText);
        }

        // Mark the selected episode
        root.setActivated(matchesSelectedEp);

        // Scale text sizes with the span count
        if (!showOverviewArea) {
            // Sizes are in sp by span count: 1 or fewer gives 18 and 13, 2 gives 16 and 12, and 3
            // or more gives 14 and 11.
            textPrimary.setTextSize(TypedValue.COMPLEX_UNIT_SP, spanCount <= 1 ? 18 : (spanCount == 2 ? 16 : 14));
            textSecondary.setTextSize(TypedValue.COMPLEX_UNIT_SP, spanCount <= 1 ? 13 : (spanCount == 2 ? 12 : 11));

            // The icon's parent is cast to View. The task is posted, so it runs on a later
            // main-thread turn, after this bind returns.
            final View thumbnailContainer = (View) icon.getParent();
            thumbnailContainer.post(new ViewLayoutTask(thumbnailContainer, 1));
        }

        // Only the first row moves focus up to the configured view
        if (!compactMode) {
            // View.NO_ID clears any focus-up target left over from a recycled row.
            root.setNextFocusUpId(
                    (nextFocusUpId != -1 && position < spanCount) ? nextFocusUpId : View.NO_ID);
        }

        root.setOnFocusChangeListener(new FocusListener(3, textPrimary));

        // New focus and click listeners are attached on every bind, so they capture this row's
        // episode rather than one from a recycled row.
        root.setOnClickListener(new ActionClickListener(this, episode, 11));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 is the detailed row with overview text; every other type inflates the plain tile.
        // This must agree with getItemViewType().
        if (viewType == 1) {
            View rootView = inflater.inflate(2131624023, parent, false);
            // textPrimaryId is reused for each lookup in turn and always holds the id being
            // checked. The exception therefore names the first child found missing.
            int textPrimaryId = 2131427453;
            TextView textPrimary = (TextView) com.bumptech.glide.c.w(rootView, 2131427453);
            if (textPrimary != null) {
                textPrimaryId = 2131427590;
                TextView textSecondary = (TextView) com.bumptech.glide.c.w(rootView, 2131427590);
                if (textSecondary != null) {
                    textPrimaryId = 2131427767;
                    FrameLayout iconContainer = (FrameLayout) com.bumptech.glide.c.w(rootView, 2131427767);
                    if (iconContainer != null) {
                        textPrimaryId = 2131428027;
                        TextView foreground = (TextView) com.bumptech.glide.c.w(rootView, 2131428027);
                        if (foreground != null) {
                            textPrimaryId = 2131428081;
                            TextView overviewText = (TextView) com.bumptech.glide.c.w(rootView, 2131428081);
                            if (overviewText != null) {
                                textPrimaryId = 2131428281;
                                ImageView icon = (ImageView) com.bumptech.glide.c.w(rootView, 2131428281);
                                if (icon != null) {
                                    textPrimaryId = 2131428307;
                                    LinearLayout root = (LinearLayout) com.bumptech.glide.c.w(rootView, 2131428307);
                                    if (root != null) {
                                        LinearLayout rootView3 = (LinearLayout) rootView;
                                        EpisodeDetailBinding binding = new EpisodeDetailBinding(rootView3, textPrimary, textSecondary, iconContainer, foreground, overviewText, icon, root, 3);
                                        // Detailed rows go into EpisodeDetailHolder, which
                                        // onBindViewHolder tells apart from TmdbHolder by type.
                                        return new EpisodeDetailHolder(binding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String missing = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(textPrimaryId));
            throw new NullPointerException(missing);
        } else {
            View rootView = inflater.inflate(2131624022, parent, false);
            // Same pattern for the plain tile, which has no icon container and no overview view.
            int textPrimaryId = 2131427453;
            TextView textPrimary = (TextView) com.bumptech.glide.c.w(rootView, 2131427453);
            if (textPrimary != null) {
                textPrimaryId = 2131427590;
                TextView textSecondary = (TextView) com.bumptech.glide.c.w(rootView, 2131427590);
                if (textSecondary != null) {
                    textPrimaryId = 2131428027;
                    TextView foreground = (TextView) com.bumptech.glide.c.w(rootView, 2131428027);
                    if (foreground != null) {
                        textPrimaryId = 2131428281;
                        ImageView icon = (ImageView) com.bumptech.glide.c.w(rootView, 2131428281);
                        if (icon != null) {
                            LinearLayout rootLayout = (LinearLayout) rootView;
                            EpisodeBinding binding = new EpisodeBinding(rootLayout, textPrimary, textSecondary, foreground, icon, 2);
                            return new TmdbHolder(binding);
                        }
                    }
                }
            }
            String missing = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(textPrimaryId));
            throw new NullPointerException(missing);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a TmdbHolder is cast to EpisodeDetailHolder. This holds because
        // onCreateViewHolder only creates these two kinds.
        TmdbEpisode episode = (TmdbEpisode) episodes.get(position);
        if (holder instanceof TmdbHolder) {
            EpisodeBinding binding = ((TmdbHolder) holder).binding;
            bindEpisode(binding.root, binding.icon, binding.textPrimary, binding.textSecondary, binding.textBadge, episode, position, false);
        } else {
            // Detailed rows also fill the overview text, hide it when empty, and post a
            // DispatchRunnable with the binding to run after this bind.
            EpisodeDetailBinding binding = ((EpisodeDetailHolder) holder).binding;
            bindEpisode((LinearLayout) binding.root, (ImageView) binding.icon, (TextView) binding.textPrimary,
                    (TextView) binding.textSecondary, (TextView) binding.textBadge, episode, position, true);
            ((TextView) binding.textOverview).setText(episode.getOverview());
            ((TextView) binding.textOverview).setVisibility(episode.getOverview().isEmpty() ? View.GONE : View.VISIBLE);
            ((LinearLayout) binding.root).post(new DispatchRunnable(1, binding));
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: spanCount 2 without compact mode gives type 0, the tile. spanCount 1 or compact
        // mode gives type 1, the detailed row.
        return (compactMode || spanCount == 1) ? 1 : 0;
    }

    @Override
    public final int getItemCount() {
        return episodes.size();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show. A
     * null argument throws from addAll after the list has already been cleared.
     */
    public final void setEpisodes(List episodes) {
        this.episodes.clear();
        this.episodes.addAll(episodes);
        notifyDataSetChanged();
    }
}
