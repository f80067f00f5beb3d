package items;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A chip of a chip row; item.view is its text. */
public final class ChipHolder extends RecyclerView.ViewHolder {
    public final Item item;

    public static final class Item {
        public final TextView view;

        public Item(TextView view) {
            this.view = view;
        }
    }

    public ChipHolder(TextView view) {
        super(view);
        this.item = new Item(view);
    }
}
