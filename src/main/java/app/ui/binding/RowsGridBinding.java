package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.R;

import viewbinding.ViewBindingHolder;

/**
 * The pages of the home screen and of a category (fragment_rows_grid): progressLayout (a
 * ProgressLayout, the root) over filterLayout and verticalGrid (a CustomVerticalGridView).
 */
public final class RowsGridBinding implements ViewBindingHolder {
    public final View progressLayout;
    public final LinearLayout filterLayout;
    public final View verticalGrid;

    public RowsGridBinding(View root) {
        this.progressLayout = root;
        this.filterLayout = root.findViewById(R.id.filterLayout);
        this.verticalGrid = root.findViewById(R.id.verticalGrid);
    }

    public static RowsGridBinding inflate(LayoutInflater inflater, ViewGroup container) {
        return new RowsGridBinding(inflater.inflate(R.layout.fragment_rows_grid, container, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return progressLayout;
    }
}
