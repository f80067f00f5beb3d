package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import binding.ViewBindingHolder;

/**
 * Binding of the episode side panels: a LinearLayout holding an episode list, a second list
 * (source flags or seasons) and two texts. EpisodeDialog names the texts status/title,
 * TmdbEpisodeDialog empty/title; each constructor fills the names of its dialog.
 */
public final class DetailFragmentBinding implements ViewBindingHolder {
    public final LinearLayout rootLayout;
    public final RecyclerView episodeList;
    // dialog_episode: flags row, status and title
    public final RecyclerView flagList;
    public final TextView statusText;
    public final TextView titleText;
    // dialog_tmdb_episode: seasons row, empty notice and title
    public final RecyclerView seasonList;
    public final TextView emptyView;
    public final TextView titleView;

    public DetailFragmentBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView episodeList,
                                 @NonNull RecyclerView flagList, @NonNull TextView statusText, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.episodeList = episodeList;
        this.flagList = flagList;
        this.statusText = statusText;
        this.titleText = titleText;
        this.seasonList = flagList;
        this.emptyView = statusText;
        this.titleView = titleText;
    }

    public DetailFragmentBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView episodeList,
                                 @NonNull TextView emptyView, @NonNull RecyclerView seasonList, @NonNull TextView titleView) {
        this(rootLayout, episodeList, seasonList, emptyView, titleView);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
