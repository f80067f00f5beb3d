/*
 * Builds the person detail page's bindings from the inflated activity_tmdb_person layout. Each of
 * the seven child views goes through find, which throws with the missing id's resource name, so a
 * mismatch between this class and the layout surfaces as soon as inflate is called.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.R;

import binding.ViewBindingHolder;

/**
 * View binding of the TMDB person page (layout activity_tmdb_person): avatar, name, meta line,
 * biography, loading text, the credits header and the credits grid.
 */
public final class EpisodeDetailBinding implements ViewBindingHolder {
    public final LinearLayout rootLayout;
    public final ImageView avatarImage;
    public final TextView nameText;
    public final TextView metaText;
    public final TextView bioText;
    public final TextView loadingText;
    public final TextView creditsHeader;
    public final VerticalGridView creditsGrid;

    private EpisodeDetailBinding(View root) {
        // ClassCastException here if the layout's top element stops being a LinearLayout.
        rootLayout = (LinearLayout) root;
        avatarImage = find(root, R.id.person_avatar);
        nameText = find(root, R.id.person_name);
        metaText = find(root, R.id.person_meta);
        bioText = find(root, R.id.person_bio);
        loadingText = find(root, R.id.person_loading);
        creditsHeader = find(root, R.id.credits_header);
        creditsGrid = find(root, R.id.credits_grid);
    }

    public static EpisodeDetailBinding inflate(LayoutInflater inflater) {
        // The view comes back detached; the caller must attach getRoot itself.
        return new EpisodeDetailBinding(inflater.inflate(R.layout.activity_tmdb_person, null, false));
    }

    /**
     * Same checked lookup as in the person page binding, so the two stay interchangeable in how
     * they fail.
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        return view;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
