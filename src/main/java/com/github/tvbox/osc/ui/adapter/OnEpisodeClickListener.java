/*
 * Callback that takes a TmdbEpisode; EpisodeAdapter keeps one as its listener.
 */
package com.github.tvbox.osc.ui.adapter;

import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;

public interface OnEpisodeClickListener {
    void onEpisodeClick(TmdbEpisode episode);
}
