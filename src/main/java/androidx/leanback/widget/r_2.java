package androidx.leanback.widget;

import grid.GridLayoutManager;

/**
 * The grid's pending focus moves (leanback PendingMoveSmoothScroller): t moves still to make (the
 * sign gives the direction), s whether they are staged until layout, a the target position.
 */
public class r_2 {
    public int a = -1;
    public final Host b = new Host();
    public boolean s;
    public int t;
    public final GridLayoutManager u;

    public r_2(GridLayoutManager owner, int moves, boolean staged) {
        u = owner;
        b.x = owner;
        t = moves;
        s = staged;
    }

    /** Stops: the grid no longer has pending moves. */
    public void j() {
        if (u.I == this) {
            u.I = null;
        }
    }

    /** The view the scroller works on, through its layout manager. */
    public static final class Host {
        public GridLayoutManager x;
    }
}
