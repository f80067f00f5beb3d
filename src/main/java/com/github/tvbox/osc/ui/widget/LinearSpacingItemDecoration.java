/*
 * Adds a fixed gap after each RecyclerView item according to the layout manager: below items in a
 * vertical list, right of items in a horizontal one, and both below and to the right in a grid.
 * With includeEdge the first item also gets the gap on its leading side, so a linear list has the
 * gap before its first item as well.
 */
package com.github.tvbox.osc.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final boolean includeEdge;

    public LinearSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed can report NO_POSITION, -1, which never matches the first-item
        // check.
        int itemPosition = parent.getChildAdapterPosition(view);

        //边缘间距
        if (itemPosition == 0 && includeEdge) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                // Example, spacing 8, vertical, includeEdge: item 0 gets top 8 and bottom 8 and
                // every later item bottom 8, giving 8px everywhere.
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
                    outRect.top = spacing;
                } else {
                    outRect.left = spacing;
                }
            } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
                outRect.top = spacing;
                outRect.left = spacing;
            }
        }

        // GridLayoutManager subclasses LinearLayoutManager, so it is excluded here to reach its
        // own branch below.
        if (parent.getLayoutManager() instanceof LinearLayoutManager && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
                outRect.bottom = spacing;
            } else {
                outRect.right = spacing;
            }
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            outRect.bottom = spacing;
            outRect.right = spacing;
        }

    }
}
