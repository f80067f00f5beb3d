/*
 * Applies an episode-list result to the TMDB details screen for one load request, identified by
 * request id and season so that stale results are dropped. Mode 0 takes a cached list and fills
 * the screen only if nothing is shown yet. Any other mode takes the fetched result: it ends
 * loading, records whether the result was empty, replaces the shown list only when it changed, and
 * shows a message when there is still nothing to display.
 */
package app.ui.actions;

import android.widget.ProgressBar;

import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.ui.activity.TmdbActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public final class TmdbEpisodesUpdater implements Runnable {
    public final int mode;
    public final TmdbActivity activity;
    public final int requestId;
    public final int requestSeason;
    public final List episodes;
    /**
     * The time stamp that becomes cacheUpdateTime when this result is applied.
     */
    public final long now;

    public TmdbEpisodesUpdater(TmdbActivity activity, int requestId, int requestSeason, List episodes, long now, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestId = requestId;
        this.requestSeason = requestSeason;
        this.episodes = episodes;
        this.now = now;
    }

    @Override
    public final void run() {
        long now = this.now;
        List episodes = this.episodes;
        int requestSeason = this.requestSeason;
        int requestId = this.requestId;
        TmdbActivity activity = this.activity;
        switch (mode) {
            case 0: {
                WeakReference weakReference = TmdbActivity.currentActivity;
                // Results for an older request or another season are ignored entirely.
                if (activity.isCurrentRequest(requestId, requestSeason)) {
                    List shown = activity.episodes;
                    // Cached episodes never overwrite a list already on screen; the update time
                    // and the search button are refreshed either way.
                    if (shown == null || shown.isEmpty()) {
                        activity.onEpisodesLoaded(episodes);
                    }
                    activity.cacheUpdateTime = now;
                    activity.updateSearchButton();
                }
                return;
            }
            default: {
                WeakReference weakReference = TmdbActivity.currentActivity;
                if (activity.isCurrentRequest(requestId, requestSeason)) {
                    activity.episodesLoading = false;
                    boolean empty = episodes == null || episodes.isEmpty();
                    // searchDone is true exactly when the fetch returned nothing, and later it
                    // picks which message is shown.
                    activity.searchDone = empty;
                    if (!empty) {
                        activity.cacheUpdateTime = now;
                        List shown = activity.episodes;
                        // Replace the shown list only when the fetched episodes differ from it
                        boolean same = shown != null && shown.size() == episodes.size();
                        // Lists of different sizes count as changed without any field check. Equal
                        // sizes are compared item by item on id, season, episode number, runtime,
                        // name, overview, air date and still path, and the first difference ends
                        // the loop.
                        if (same) {
                            for (int index = 0; index < shown.size(); index++) {
                                TmdbEpisode episode = (TmdbEpisode) shown.get(index);
                                TmdbEpisode fetched = (TmdbEpisode) episodes.get(index);
                                if (episode.getId() != fetched.getId()
                                        || episode.getSeasonNumber() != fetched.getSeasonNumber()
                                        || episode.getEpisodeNumber() != fetched.getEpisodeNumber()
                                        || episode.getRuntime() != fetched.getRuntime()
                                        || !episode.getName().equals(fetched.getName())
                                        || !episode.getOverview().equals(fetched.getOverview())
                                        || !episode.getAirDate().equals(fetched.getAirDate())
                                        || !episode.getStillPath().equals(fetched.getStillPath())) {
                                    same = false;
                                    break;
                                }
                            }
                        }
                        // An unchanged list is left as it is, so a fetch that matches what is
                        // already shown does not reload the grid.
                        if (!same) {
                            activity.onEpisodesLoaded(episodes);
                        }
                    }
                    boolean noEpisodes = activity.searchDone;
                    List shown = activity.episodes;
                    // When the shown list is empty, the progress bar is set to GONE, the message
                    // is made VISIBLE, and its text depends on searchDone. An empty fetch while
                    // episodes are still shown keeps the list and shows no message.
                    if (shown == null || shown.isEmpty()) {
                        ((ProgressBar) activity.binding.progressBar).setVisibility(8);
                        activity.binding.messageText.setVisibility(0);
                        activity.binding.messageText.setText(activity.getString(noEpisodes ? 2131952460 : 2131952459));
                    }
                    activity.updateSearchButton();
                }
                return;
            }
        }
    }
}
