package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.R;

import viewbinding.ViewBindingHolder;

/**
 * The aggregated search screen's views (activity_collect_sites): the keyword title, the row of
 * site tabs (siteGrid, a CustomHorizontalGridView), the result pages (pager, a CustomViewPager)
 * and the loading indicator (progress, a ProgressLayout).
 */
public final class CollectBinding implements ViewBindingHolder {
    public final LinearLayout root;
    public final TextView title;
    public final View siteGrid;
    public final View pager;
    public final View progress;

    public CollectBinding(LinearLayout root) {
        this.root = root;
        this.title = root.findViewById(R.id.title);
        this.siteGrid = root.findViewById(R.id.siteGrid);
        this.pager = root.findViewById(R.id.pager);
        this.progress = root.findViewById(R.id.progress);
    }

    public static CollectBinding inflate(LayoutInflater inflater) {
        return new CollectBinding((LinearLayout) inflater.inflate(R.layout.activity_collect_sites, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
