package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.R;

/**
 * Views of a poster row: three texts and an image in a LinearLayout. Kind 0 is the poster grid
 * cell (title, subtitle, info badge, poster), kind 2 the episode tile (primary, secondary, badge,
 * icon); each view is reachable under the names both rows give it.
 */
public final class EpisodeBinding {
    public final LinearLayout root;
    public final TextView titleView;
    public final TextView textPrimary;
    public final TextView subtitleView;
    public final TextView textSecondary;
    public final TextView infoView;
    public final TextView textBadge;
    public final ImageView posterView;
    public final ImageView icon;
    public final int kind;

    public EpisodeBinding(LinearLayout root, TextView titleView, TextView subtitleView, TextView infoView,
                          ImageView posterView, int kind) {
        this.root = root;
        this.titleView = this.textPrimary = titleView;
        this.subtitleView = this.textSecondary = subtitleView;
        this.infoView = this.textBadge = infoView;
        this.posterView = this.icon = posterView;
        this.kind = kind;
    }

    // TMDB result row (kind 1): title, subtitle, info line and poster.
    public static EpisodeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.adapter_tmdb_show, parent, false);
        return new EpisodeBinding(root, root.findViewById(R.id.show_title), root.findViewById(R.id.show_subtitle),
                root.findViewById(R.id.show_info), root.findViewById(R.id.show_poster), 1);
    }
}
