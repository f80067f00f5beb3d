/*
 * Key listener that, on a DPAD_DOWN press, focuses the item at position minus 1 in an episode
 * grid. In mode 0 that is the EpisodeSelectDialog's grid; otherwise it is the VideoActivity's
 * grid. ChildSelectedListener passes the item count as position, so the target is the grid's last
 * item.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.ui.activity.VideoActivity;

import androidx.recyclerview.widget.RecyclerView;

public final class DpadDownListener implements View.OnKeyListener {
    public final int position;
    public final Object target;
    public final int mode;

    public DpadDownListener(Object target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0:
                // Only the key press is handled.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EpisodeSelectDialog dialog = (EpisodeSelectDialog) this.target;
                    RecyclerView.LayoutManager layoutManager = ((VerticalGridView) dialog.binding.tertiary).getLayoutManager();
                    // findViewByPosition returns null when that item isn't laid out, and then
                    // focus is left where it is.
                    View next = layoutManager.findViewByPosition((int) (this.position - 1));
                    if (next != null) {
                        next.requestFocus();
                    }
                }
                break;
            default:
                // This is the same press check as mode 0: key code 20 is DPAD_DOWN and action 0 is
                // ACTION_DOWN.
                if (keyCode == 20 && event.getAction() == 0) {
                    int stateCode = VideoActivity.stateCode;
                    VideoActivity activity = (VideoActivity) this.target;
                    RecyclerView.LayoutManager layoutManager = activity.getEpisodeGridView().getLayoutManager();
                    View nextFocus = layoutManager.findViewByPosition(this.position - 1);
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                    }
                }
        }

        // Returning false leaves the key unconsumed, so the default focus search still runs after
        // requestFocus.
        return false;
    }
}
