/*
 * Opens a person page when a cast member is clicked on the TMDB details screen, passing on the
 * member's id, name and avatar URL.
 */
package app.ui.actions;

import android.content.Intent;
import android.view.View;

import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.ui.activity.DoubanPersonActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.activity.TmdbPersonActivity;

public final class TmdbCastClickListener implements View.OnClickListener {
    public final TmdbActivity activity;
    public final TmdbShow.Cast cast;
    public final String avatarUrl;

    public TmdbCastClickListener(TmdbActivity activity, TmdbShow.Cast cast, String avatarUrl) {
        this.activity = activity;
        this.cast = cast;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final void onClick(View view) {
        TmdbActivity tmdbActivity = this.activity;
        TmdbShow.Cast cast = this.cast;
        String avatarUrl = this.avatarUrl;
        // Marks the page as touched by the user before either branch runs.
        tmdbActivity.userInteracted = true;
        if (tmdbActivity.inlineMode) {
            // In inline mode only members with a positive id open the Douban person page, with the
            // id sent as celebrityId; a click on an id of 0 or below does nothing. Outside inline
            // mode the TMDB person page opens whatever the id.
            if (cast.getId() > 0) {
                int id = cast.getId();
                String name = cast.getName();
                tmdbActivity.startActivity(new Intent(tmdbActivity, DoubanPersonActivity.class).addFlags(268435456)
                        .putExtra("celebrityId", id).putExtra("name", name).putExtra("avatar", avatarUrl));
            }
        } else {
            TmdbPersonActivity.start(tmdbActivity, cast.getId(), cast.getName(), avatarUrl);
        }
    }
}
