/*
 * A Runnable posted to the episode list of a TmdbEpisodeDialog after a new episode list is shown,
 * so that it runs once the list has been laid out. Type 0 scrolls the list to the row whose
 * episode number matches the dialog's mediaRef episode. Any other type moves focus to that row
 * once, guarded by the dialog's episodeFocused flag.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;

import java.util.List;

public final class EpisodeScrollTask implements Runnable {

    public final int type;
    public final TmdbEpisodeDialog dialog;
    public final List<TmdbEpisode> episodes;

    public EpisodeScrollTask(TmdbEpisodeDialog dialog, List<TmdbEpisode> episodes, int type) {
        this.type = type;
        this.dialog = dialog;
        this.episodes = episodes;
    }

    @Override
    public final void run() {
        switch (type)
        {
            case 0:
                TmdbEpisodeDialog dialog = this.dialog;
                for (int i = 0; i < episodes.size(); i++) {
                    // The first matching episode wins; with no match the list is not scrolled.
                    if (episodes.get(i).getEpisodeNumber() == dialog.mediaRef.getEpisode()) {
                        dialog.binding.episodeList.scrollToPosition(i);
                        return;
                    }
                }
                break;
            default:
                dialog = this.dialog;
                // If no episode matches, index stays 0, so the first row is focused. If the row is
                // not laid out yet, findViewByPosition returns null and episodeFocused stays
                // false, so a later post can try again.
                if (!dialog.episodeFocused) {
                    int index = 0;
                    for (int i2 = 0; i2 < episodes.size(); i2++) {
                        if (episodes.get(i2).getEpisodeNumber() == dialog.mediaRef.getEpisode()) {
                            index = i2;
                            break;
                        }
                    }
                    View child = dialog.binding.episodeList.getLayoutManager().findViewByPosition(index);
                    if (child != null) {
                        dialog.episodeFocused = true;
                        child.requestFocus();
                        return;
                    }
                }
                break;
        }
    }
}
