package focus;

import android.view.View;
import android.widget.TextView;

import media.callbacks.ButtonItemBinding;

/**
 * Focus on a credit card (kind 2) selects its name and detail lines, so long text scrolls as a
 * marquee while the card has focus.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ButtonItemBinding binding;

    public FocusListener(int kind, ButtonItemBinding binding) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ((TextView) binding.nameView).setSelected(hasFocus);
        ((TextView) binding.detailView).setSelected(hasFocus);
    }
}
