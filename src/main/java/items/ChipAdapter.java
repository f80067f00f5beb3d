package items;

import android.view.View;
import android.widget.TextView;

/** A row of chips of which one is selected; selector marks the clicked chip. */
public final class ChipAdapter {
    public final Selector selector;

    public ChipAdapter(Selector selector) {
        this.selector = selector;
    }

    public interface Selector {
        void select(TextView chip);
    }

    /** Keeps one chip of a row activated. */
    public static final class SingleSelector implements Selector {
        private View current;

        @Override
        public void select(TextView chip) {
            if (current != null) current.setActivated(false);
            chip.setActivated(true);
            current = chip;
        }
    }
}
