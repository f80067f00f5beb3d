/*
 * A Leanback vertical grid that adds Back and D-pad handling for a list with header views above
 * it. The header views are supplied through setHeader. When moveTop is on, which the constructor
 * sets, a Back press with the selection below the first row moves the selection to row 0, focuses
 * the header whose id is tvSort and makes every header visible. For other key-down events it
 * records whether the key was D-pad up or down and then dispatches the event normally.
 */
package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.R;

import listener.SelectedChildListener;

import java.util.Arrays;
import java.util.List;

public class CustomVerticalGridView extends VerticalGridView {
    public boolean moveTop;
    public List<View> headerViews;
    public boolean isKeyUp;
    public boolean isKeyDown;

    public CustomVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setMoveTop(true);
    }

    @Override
    public final void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);
        setOnChildViewHolderSelectedListener(new SelectedChildListener(5, this));
    }

    public final boolean handleBack() {
        // Back is consumed only when headers exist, the selection is not already at row 0 and the
        // adapter has items; returning false lets the host handle Back, for example by closing the
        // screen.
        if (headerViews == null || getSelectedPosition() == 0 || getAdapter() == null || getAdapter().getItemCount() == 0) {
            return false;
        }
        for (View v : headerViews) {
            if (v.getId() == R.id.tvSort) {
                v.requestFocus();
            }
        }
        setSelectedPosition(0);
        showHeaders();
        return true;
    }

    public final void showHeaders() {
        if (headerViews != null) {
            for (View v : headerViews) {
                v.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Key-up and other actions skip the Back handling and keep the up/down flags from the
        // previous press.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back jumps to the top and shows the headers; otherwise it is left unhandled
            return moveTop && handleBack();
        }
        // Both flags are reassigned on every other key-down, so they describe only the latest
        // press; a left press, for example, clears both.
        isKeyUp = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP;
        isKeyDown = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.dispatchKeyEvent(event);
    }

    public void setHeader(View... views) {
        headerViews = Arrays.asList(views);
    }

    public void setMoveTop(boolean moveTop) {
        this.moveTop = moveTop;
    }
}
