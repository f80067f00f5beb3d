/*
 * Spaces grid items evenly by giving each one left and right offsets from its column index, with
 * top offsets that depend on whether the outer edges are padded too.
 */
package com.github.tvbox.osc.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int spacing;
    public final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int i = position % spanCount; // item 列号
        if (includeEdge) {
            // Each column's left plus the previous column's right equals spacing, and the outer
            // edges get full spacing. Example: spanCount 3 and spacing 30 give column 0 left 30
            // right 10, column 1 20 and 20, column 2 10 and 30.
            outRect.left = spacing - i * spacing / spanCount;
            outRect.right = (i + 1) * spacing / spanCount;
            // Only the first row gets a top offset; the bottom offset on every item supplies the
            // gap between rows.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges the outer sides are 0 and the inner gaps still sum to spacing: 0/20,
            // 10/10 and 20/0 for the same numbers.
            outRect.left = i * spacing / spanCount;
            outRect.right = spacing - (i + 1) * spacing / spanCount;
            // Rows after the first get the gap above them, so there is no gap at the top or bottom
            // edge.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
