/*
 * Keeps D-pad focus inside an episode RecyclerView when the focused row is detached, for example
 * when it is recycled during scrolling or the list data is replaced. Mode 0 treats the owner as an
 * EpisodeDialog; any other mode treats it as a TmdbEpisodeDialog. Both branches apply the same
 * search to that dialog's binding.episodeList. The owner must match the mode, or the cast throws
 * ClassCastException.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusNavigator implements RecyclerView.OnChildAttachStateChangeListener {

    public final androidx.fragment.app.DialogFragment owner;
    public final int mode;

    public FocusNavigator(androidx.fragment.app.DialogFragment dialogFragment, int mode) {
        this.mode = mode;
        owner = dialogFragment;
    }

    /**
     * Attaching a row needs no action; only a detach can take focus away.
     */
    @Override
    public final void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
        focusNextItem(view);
    }

    // Moves focus to a neighbouring item when the focused item leaves the list
    public final void focusNextItem(View view) {
        // The two branches differ only in the dialog type that gives access to episodeList.
        switch (mode)
        {
            case 0:
                // Rows that hold no focus themselves or in a descendant are ignored; detaching
                // them cannot strand focus.
                if (view.hasFocus()) {
                    EpisodeDialog dialog = (EpisodeDialog) owner;
                    RecyclerView.LayoutManager layoutManager = dialog.binding.episodeList.getLayoutManager();
                    int position = dialog.binding.episodeList.getChildAdapterPosition(view);
                    // Preference order: the row after, then the row before, then the first other
                    // focusable attached child. For a detached row at position 4, positions 5 and
                    // then 3 are tried. Position 0 skips the backward lookup, and an unknown
                    // position of -1 makes the first lookup target position 0.
                    View next = layoutManager.findViewByPosition(position + 1);
                    if (next == null && position > 0) {
                        next = layoutManager.findViewByPosition(position - 1);
                    }
                    if (next == null) {
                        for (int i = 0; i < dialog.binding.episodeList.getChildCount(); i++) {
                            View candidate = dialog.binding.episodeList.getChildAt(i);
                            if (candidate != view && candidate.isFocusable()) {
                                next = candidate;
                                break;
                            }
                        }
                    }
                    // The leaving row itself is never re-focused, since it is about to be removed
                    // from the window.
                    if (next != null && next != view) {
                        next.requestFocus();
                    }
                }
                return;
            default:
                // This is the same search for TmdbEpisodeDialog, which attaches this listener with
                // mode 1.
                if (view.hasFocus()) {
                    TmdbEpisodeDialog dialog = (TmdbEpisodeDialog) owner;
                    RecyclerView.LayoutManager layoutManager = dialog.binding.episodeList.getLayoutManager();
                    int position = dialog.binding.episodeList.getChildAdapterPosition(view);
                    View next = layoutManager.findViewByPosition(position + 1);
                    if (next == null && position > 0) {
                        next = layoutManager.findViewByPosition(position - 1);
                    }
                    if (next == null) {
                        for (int i = 0; i < dialog.binding.episodeList.getChildCount(); i++) {
                            View candidate = dialog.binding.episodeList.getChildAt(i);
                            if (candidate != view && candidate.isFocusable()) {
                                next = candidate;
                                break;
                            }
                        }
                    }
                    if (next != null && next != view) {
                        next.requestFocus();
                    }
                }
                return;
        }
    }
}
