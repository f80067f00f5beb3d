package actions;

import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;

/** A page of search results for the TMDB search screen's list (set, or appended 20 at a time). */
public final class NoticeMessage {
    public final TmdbSearchActivity owner;

    public NoticeMessage(TmdbSearchActivity owner) {
        this.owner = owner;
    }
}
