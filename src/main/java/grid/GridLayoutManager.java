package grid;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.q_2;
import androidx.leanback.widget.r_2;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.misc.ComponentHolder;

import views.ViewStateStore;

/**
 * The state of a leanback-style grid layout that DbSchemaHelper's grid branch (leanback's
 * Grid.Provider) reads and drives: leanback's own GridLayoutManager is package-private, so the
 * grid keeps it here under the names the merged code uses.
 * s orientation (0 horizontal), w position delta in pre-layout, L forced child visibility (-1 none),
 * I pending focus moves, F/G focus and sub focus position, W rows, C flags, M_3 secondary scroll.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {
    public static final Rect j0 = new Rect();

    public int s;
    public int w;
    public int L = -1;
    public r_2 I;
    public int F = -1;
    public int G;
    public int W = 1;
    public int C;
    public int M_3;
    public int[] rowSizes = new int[0];
    public int rowSpacing;
    public RecyclerView.Recycler B;
    public final ItemState v = new ItemState();
    public final Edges t = new Edges();
    public final Children a = new Children();
    public final Flow Y = new Flow();
    public ComponentHolder a0;
    public final ViewStateStore f0 = new ViewStateStore();
    public View selected;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new q_2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // every child carries q_2 params, which the grid branch casts to
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof q_2;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new q_2(lp.width, lp.height);
    }

    /** The view of an adapter position, from the recycler. */
    public View f1(int position) {
        return B.getViewForPosition(position);
    }

    public void b(View view, int index, boolean disappearing) {
        if (disappearing) {
            addDisappearingView(view, index);
        } else {
            addView(view, index);
        }
    }

    /** Whether focus moves have to land on focusable views (the grid has focus). */
    public boolean R() {
        return hasFocus();
    }

    /** The child at the focus position becomes the selected one. */
    public void V0() {
        selected = findViewByPosition(F);
    }

    public void l1(View view) {
        measureChildWithMargins(view, 0, 0);
    }

    public static int Z0(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    public static int Y0(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    public View s(int position) {
        return findViewByPosition(position);
    }

    public void B(Rect out, View view) {
        getDecoratedBoundsWithMargins(view, out);
    }

    public void F0(RecyclerView.Recycler recycler, int index, View view) {
        removeAndRecycleViewAt(index, recycler);
    }

    public void z0(View view, RecyclerView.Recycler recycler) {
        removeAndRecycleView(view, recycler);
    }

    /** Where a row starts on the secondary axis: the rows before it and their spacing. */
    public int c1(int row) {
        int start = 0;
        for (int i = 0; i < row && i < rowSizes.length; i++) {
            start += rowSizes[i] + rowSpacing;
        }
        return start;
    }

    public void j1(View view, int row, int start, int end, int secondaryStart) {
        if (s == 0) {
            layoutDecoratedWithMargins(view, start, secondaryStart, end, secondaryStart + Y0(view));
        } else {
            layoutDecoratedWithMargins(view, secondaryStart, start, secondaryStart + Z0(view), end);
        }
    }

    /** The scroll limits follow the laid out children; nothing is cached between passes. */
    public void G1() {
    }

    /** Makes as many pending focus moves as there are items for; returns the moves left over. */
    public int p1(int moves, boolean preventScroll) {
        int count = v.b();
        while (moves != 0) {
            int next = F + (moves > 0 ? W : -W);
            if (next < 0 || next >= count) {
                break;
            }
            F = next;
            G = 0;
            moves += moves > 0 ? -1 : 1;
        }
        return moves;
    }

    /** Whether the last item has a view. */
    public boolean h1() {
        int count = v.b();
        return count == 0 || findViewByPosition(count - 1) != null;
    }

    /** Whether the first item has a view. */
    public boolean g1() {
        return v.b() == 0 || findViewByPosition(0) != null;
    }

    /** The item count of the layout pass (b) and whether it is the pre-layout pass (g). */
    public static final class ItemState {
        public int count;
        public boolean g;

        public int b() {
            return count;
        }
    }

    /** The decorated start (e) and end (b) of a child on the primary axis. */
    public final class Edges {
        private OrientationHelper helper() {
            return OrientationHelper.createOrientationHelper(GridLayoutManager.this,
                    s == 0 ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
        }

        public int b(View view) {
            return helper().getDecoratedEnd(view);
        }

        public int e(View view) {
            return helper().getDecoratedStart(view);
        }
    }

    /** The index of a child among the laid out ones (-1: not a child). */
    public final class Children {
        public int o(View view) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == view) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** c: the items flow in reverse (right to left, or bottom to top). */
    public static final class Flow {
        public boolean c;
    }
}
