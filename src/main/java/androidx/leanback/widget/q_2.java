package androidx.leanback.widget;

import androidx.recyclerview.widget.RecyclerView;

/** A grid child's layout params; a.k() tells whether its item was removed from the adapter. */
public class q_2 extends RecyclerView.LayoutParams {
    public final Item a = new Item();

    public q_2(int width, int height) {
        super(width, height);
    }

    public final class Item {
        public boolean k() {
            return isItemRemoved();
        }
    }
}
