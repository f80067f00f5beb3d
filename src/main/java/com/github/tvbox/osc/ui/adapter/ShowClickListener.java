/*
 * Opens a TMDB show when a search result is clicked. It takes the owning adapter's callback as a
 * TmdbSearchActivity and parses a season number from that activity's keyword with TitleCleaner. It
 * then calls openShow with the show and that number. Every action value runs these same steps, and
 * a callback that is not a TmdbSearchActivity fails the cast.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;

public final class ShowClickListener implements View.OnClickListener {
    public final int action;
    public final TmdbShowAdapter owner;
    public final TmdbShow show;

    public ShowClickListener(TmdbShowAdapter owner, TmdbShow show, int action) {
        this.action = action;
        this.owner = owner;
        this.show = show;
    }

    @Override
    public final void onClick(View view) {
        switch(action) {
            case 0:
                {
                    TmdbSearchActivity activity = (TmdbSearchActivity)owner.callback;
                    int seasonNumber = TitleCleaner.parseSeasonNumber(activity.keyword);
                    activity.openShow(show, seasonNumber);
                }
                return;
            default:
                {
                    TmdbSearchActivity activity = (TmdbSearchActivity)owner.callback;
                    int seasonNumber = TitleCleaner.parseSeasonNumber(activity.keyword);
                    activity.openShow(show, seasonNumber);
                }
                return;
        }
    }
}
