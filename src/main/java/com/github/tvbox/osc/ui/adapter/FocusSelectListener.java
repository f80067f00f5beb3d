/*
 * Mirrors a view's focus into the selected state of text views in a ButtonItemBinding, and the
 * kind value chooses which of those views follow the focus.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.View;
import android.widget.TextView;

import media.callbacks.ButtonItemBinding;

public final class FocusSelectListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ButtonItemBinding binding;

    public FocusSelectListener(ButtonItemBinding binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Kind 0 updates both the title and secondary views, while any other kind updates only the
        // title view.
        switch (this.kind) {
            case 0:
                ((TextView) this.binding.titleView).setSelected(hasFocus);
                ((TextView) this.binding.secondaryView).setSelected(hasFocus);
                break;
            default:
                ((TextView) this.binding.titleView).setSelected(hasFocus);
                break;
        }
    }
}
