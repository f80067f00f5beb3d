/*
 * Callback interface that receives one TmdbSeason through onSeasonSelected.
 */
package com.github.tvbox.osc.ui.adapter;

import com.github.tvbox.osc.bean.tmdb.TmdbSeason;

public interface SeasonSelectListener {
    void onSeasonSelected(TmdbSeason s);
}
