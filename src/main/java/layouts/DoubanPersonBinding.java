/*
 * Inflates the person page layout and binds its six children through a checked lookup. A layout
 * missing any of those ids therefore fails inside inflate, with the id's resource name, and not
 * later in the screen using the fields. getRoot returns the top-level LinearLayout.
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
 * View binding of the Douban person page (layout activity_douban_person): avatar, name, profile
 * line, loading text, works count and the works grid.
 */
public final class DoubanPersonBinding implements ViewBindingHolder {
    public final LinearLayout rootLayout;
    public final ImageView avatarView;
    public final TextView nameView;
    public final TextView profileView;
    public final TextView loadingView;
    public final TextView countView;
    public final VerticalGridView gridView;

    private DoubanPersonBinding(View root) {
        // Throws ClassCastException if the layout's top element is not a LinearLayout.
        rootLayout = (LinearLayout) root;
        avatarView = find(root, R.id.douban_avatar);
        nameView = find(root, R.id.douban_name);
        profileView = find(root, R.id.douban_profile);
        loadingView = find(root, R.id.douban_loading);
        countView = find(root, R.id.douban_count);
        gridView = find(root, R.id.douban_grid);
    }

    public static DoubanPersonBinding inflate(LayoutInflater inflater) {
        return new DoubanPersonBinding(inflater.inflate(R.layout.activity_douban_person, null, false));
    }

    /**
     * The generic return lets each field be assigned without a written cast. The type is
     * unchecked, so an id bound to a different view class fails with ClassCastException at the
     * assignment in the constructor.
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
