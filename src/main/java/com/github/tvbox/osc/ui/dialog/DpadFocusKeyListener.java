/*
 * Moves focus with the D-pad. On key down (action 0) of DPAD_UP (19) or DPAD_DOWN (20), it
 * searches for focus in FOCUS_UP (33) or FOCUS_DOWN (130). The key is consumed only when a
 * different view is found and asked to take focus.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.KeyEvent;
import android.view.View;

public final class DpadFocusKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != 0) return false;
        if (keyCode != 20 && keyCode != 19) return false;
        int direction = keyCode == 20 ? 130 : 33;
        View next = view.focusSearch(direction);
        if (next == null || next == view) return false;
        next.requestFocus();
        return true;
    }
}
