package app.ui.actions;

import com.github.tvbox.osc.ui.activity.VideoActivity;

/**
 * Plays an episode picked in the TMDB episode panel, once the video activity has loaded the
 * episodes of its season.
 */
public final class PlayEpisodeAction implements Runnable {
    public final VideoActivity activity;
    public final int season;
    public final int episode;

    public PlayEpisodeAction(VideoActivity activity, int season, int episode) {
        this.activity = activity;
        this.season = season;
        this.episode = episode;
    }

    @Override
    public void run() {
        activity.switchSeasonEpisode(season, episode);
    }
}
