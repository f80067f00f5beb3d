package app.ui.listener;

import com.github.tvbox.osc.bean.Episode;

/**
 * An episode picked in an episode list.
 */
public interface EpisodeListener {

    void onEpisodeSelected(Episode episode);
}
