package app.ui.episode;

import com.github.tvbox.osc.bean.Episode;

/**
 * Told when an episode of a list is clicked.
 */
public interface EpisodeClickListener {

    void onEpisodeClick(Episode episode);
}
