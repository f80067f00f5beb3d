/*
 * A side-panel dialog that lists the seasons and episodes of the show in mediaRef and starts
 * playback of a chosen episode. onViewCreated sets up the season strip and the episode list, then
 * calls loadSeason. loadSeason shows episodes from mediaRef or from the cached season response,
 * merged with watch history, and then queues a background DeferredAction. Choosing a season
 * reloads the list. Clicking an episode dismisses the panel and hands the season and episode
 * number to the host VideoActivity. mediaRef must be set before the view is created, because it is
 * read without a null check.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.DeferredAction;
import app.media.ChainedBitSet;
import app.ui.actions.PlayEpisodeAction;
import app.ui.actions.VideoActivityListener;
import app.ui.binding.DetailFragmentBinding;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.CacheEntry;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.TmdbHistory;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.github.tvbox.osc.bean.tmdb.TmdbSeason;
import com.github.tvbox.osc.db.AppDatabase;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.EpisodeAdapter;
import com.github.tvbox.osc.ui.adapter.OnEpisodeClickListener;
import com.github.tvbox.osc.ui.adapter.PlayerOptionAdapter;
import com.github.tvbox.osc.ui.adapter.SeasonSelectListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TmdbEpisodeDialog extends androidx.fragment.app.DialogFragment implements SeasonSelectListener, OnEpisodeClickListener {
    public final ChainedBitSet episodeFilter = new ChainedBitSet(8);
    /**
     * This is keyed by episode number, and the same map instance is given to EpisodeAdapter, so
     * each season load clears and refills it in place instead of replacing it.
     */
    public final HashMap<Integer, TmdbHistory> historyByEpisode = new HashMap<>();
    public DetailFragmentBinding binding;
    public TmdbRef mediaRef;
    public PlayerOptionAdapter seasonAdapter;
    public EpisodeAdapter episodeAdapter;
    public int selectedSeason;
    public VideoActivityListener playerHost;
    /**
     * This is set by EpisodeScrollTask after it first focuses a row; once it is true, later loads
     * of the playing season no longer move focus.
     */
    public boolean episodeFocused;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is built by hand: id is updated before each lookup, so if any lookup yields
        // null, the exception names the view that was missing.
        View view = inflater.inflate(2131624079, container, false);
        int id = R.id.tvSeason;
        RecyclerView episodeList = (RecyclerView) com.bumptech.glide.c.w(view, R.id.tvSeason);
        if (episodeList != null) {
            id = R.id.tvResolution;
            TextView emptyView = (TextView) com.bumptech.glide.c.w(view, R.id.tvResolution);
            if (emptyView != null) {
                id = R.id.imgFavorite;
                RecyclerView seasonList = (RecyclerView) com.bumptech.glide.c.w(view, R.id.imgFavorite);
                if (seasonList != null) {
                    id = R.id.tvSeek;
                    TextView titleView = (TextView) com.bumptech.glide.c.w(view, R.id.tvSeek);
                    if (titleView != null) {
                        // The layout's root must be a LinearLayout for this cast to succeed.
                        LinearLayout root = (LinearLayout) view;
                        this.binding = new DetailFragmentBinding(root, episodeList, emptyView, seasonList, titleView);
                        return root;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, so the window setup is
        // skipped.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(App.instance, 2131099708)));
        window.setGravity(8388613);
        // The panel width is half the screen width in pixels, for example 960 on a 1920-pixel-wide
        // display.
        window.setLayout(AppUtils.getDisplayMetrics2().widthPixels / 2, -1);
        window.clearFlags(2);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty show name falls back to the original name; getShowName must not return null.
        CharSequence title = mediaRef.getShowName().isEmpty() ? mediaRef.getOriginalName() : mediaRef.getShowName();
        binding.titleView.setText(title.toString() + " · " + mediaRef.displayReference());

        seasonAdapter = new PlayerOptionAdapter(this);
        binding.seasonList.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
        binding.seasonList.setAdapter(seasonAdapter);

        episodeAdapter = new EpisodeAdapter(this, historyByEpisode, true);
        // These values are seeded once from mediaRef and stay fixed while other seasons are
        // browsed.
        episodeAdapter.selectedSeason = mediaRef.getSeason();
        episodeAdapter.selectedEpisode = mediaRef.getEpisode();
        binding.episodeList.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        binding.episodeList.setAdapter(episodeAdapter);

        RecyclerView recyclerView = binding.episodeList;
        // Mode 1 selects the TmdbEpisodeDialog branch, so focus stays in the list when rows are
        // recycled.
        FocusNavigator onKeyListener = new FocusNavigator(this, 1);
        recyclerView.addOnChildAttachStateChangeListener(onKeyListener);

        selectedSeason = mediaRef.getSeason();
        List<TmdbSeason> seasons = mediaRef.getSeasons();
        boolean hasSeasons = seasons != null && !seasons.isEmpty();
        binding.seasonList.setVisibility(hasSeasons ? View.VISIBLE : View.GONE);
        if (hasSeasons) {
            seasonAdapter.setSeasons(selectedSeason, mediaRef.getSeasons());
            // selectedIndex may be negative when no season matches; the max clamps it, so -1
            // becomes position 0.
            binding.seasonList.scrollToPosition(Math.max(0, seasonAdapter.selectedIndex));
        }

        // This runs last because loadSeason needs both adapters and the bindings set up above.
        loadSeason(selectedSeason);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.setOnKeyListener(new PickerKeyListener(this, 2));
        return dialog;
    }

    /**
     * History rows for this media key are queried on the calling thread and filtered to one
     * season. Any exception yields an empty list, so episodes are still shown, just without
     * history.
     */
    public final ArrayList<TmdbHistory> loadHistory(int season) {
        ArrayList<TmdbHistory> history = new ArrayList<>();
        try {
            for (TmdbHistory h : AppDatabase.getInstance().tmdbHistoryDao().findByMediaKey(mediaRef.getMediaKey())) {
                if (h.getSeason() == season) {
                    history.add(h);
                }
            }
        } catch (Exception ignored) {
        }
        return history;
    }

    public final void showEpisodes(List<TmdbEpisode> episodes, ArrayList<TmdbHistory> history) {
        // The map is cleared first so entries from the previous season do not leak in; if two rows
        // share an episode number, the later one wins.
        historyByEpisode.clear();
        for (TmdbHistory h : history) {
            historyByEpisode.put(h.getEpisode(), h);
        }
        episodeAdapter.setEpisodes(episodes);
        binding.emptyView.setVisibility(episodes.isEmpty() ? View.VISIBLE : View.GONE);
        // Only the season being played is scrolled and focused. Both tasks are posted so that they
        // run after the new items are laid out, and the scroll is queued first so that the target
        // row exists when focus is looked up.
        if (selectedSeason == mediaRef.getSeason()) {
            binding.episodeList.post(new EpisodeScrollTask(this, episodes, 0));
            if (!episodeFocused) {
                binding.episodeList.post(new EpisodeScrollTask(this, episodes, 1));
            }
        }
    }

    /**
     * Source order: mediaRef's own episodes when this is its current season, then the cached
     * season response, then an empty list with the empty view. The result of parseEpisodes is used
     * directly, so it must return a list, possibly empty, even when given null. The DeferredAction
     * is queued on every call, whichever source was shown.
     */
    public final void loadSeason(int season) {
        List<TmdbEpisode> detailed = null;
        if (season == mediaRef.getSeason()) {
            detailed = mediaRef.getEpisodes();
        }

        CacheEntry cacheEntry = TmdbClient.readCache(TmdbClient.seasonUrl(mediaRef.tmdbId(), season));
        List<TmdbEpisode> cached = TmdbClient.parseEpisodes(cacheEntry != null ? cacheEntry.json : null);
        if (detailed != null && !detailed.isEmpty()) {
            ArrayList<TmdbHistory> history = loadHistory(season);
            showEpisodes(detailed, history);
        } else if (!cached.isEmpty()) {
            ArrayList<TmdbHistory> history = loadHistory(season);
            showEpisodes(cached, history);
        } else {
            // This mirrors showEpisodes for an empty list but skips the scroll and focus tasks.
            historyByEpisode.clear();
            episodeAdapter.setEpisodes(new ArrayList<>());
            binding.emptyView.setVisibility(View.VISIBLE);
        }
        App.runOnBackground(new DeferredAction(this, season, 5));
    }

    //////////////////////
    //SeasonSelectListener
    //////////////////////
    @Override
    public final void onSeasonSelected(TmdbSeason season) {
        // Re-selecting the current season is ignored, so it does not trigger a reload.
        if (season.getSeasonNumber() == selectedSeason) {
            return;
        }
        selectedSeason = season.getSeasonNumber();
        seasonAdapter.selectSeason(season);
        loadSeason(selectedSeason);
    }

    //////////////////////
    //OnEpisodeClickListener
    //////////////////////
    @Override
    public final void onEpisodeClick(TmdbEpisode episode) {
        // Episodes numbered 0 or below are not playable and are ignored.
        if (episode.getEpisodeNumber() <= 0) {
            return;
        }
        // A false result from episodeFilter drops the click, before anything is dismissed.
        if (!episodeFilter.onEpisodeClick(episode)) {
            return;
        }
        // The values are captured before dismiss, so the playback request does not depend on
        // dialog state afterwards.
        int season = selectedSeason;
        int episodeNumber = episode.getEpisodeNumber();
        dismiss();
        if (playerHost == null) {
            return;
        }
        VideoActivity activity = playerHost.activity;
        // Playback is requested only when the host activity holds a TMDB reference; it passes the
        // same season and number both to ensureEpisodesLoaded and to the PlayEpisodeAction.
        if (activity.tmdbRef == null) {
            return;
        }
        activity.ensureEpisodesLoaded(season, new PlayEpisodeAction(activity, season, episodeNumber));
    }

    /** Set once the panel is dismissed; episodes arriving later are dropped. */
    public boolean dismissed;

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        // The flag is raised before the framework's dismissal handling runs.
        dismissed = true;
        super.onDismiss(dialog);
    }
}
