package listeners;

import android.view.View;
import android.widget.TextView;

/**
 * Focus on a row (kind 3, an episode tile) selects its title, so a long title scrolls as a marquee
 * while the row has focus.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TextView title;

    public FocusListener(int kind, TextView title) {
        this.kind = kind;
        this.title = title;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        title.setSelected(hasFocus);
    }
}
