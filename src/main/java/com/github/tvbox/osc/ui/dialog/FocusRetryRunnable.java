/*
 * Moves focus to one row of an episode list once that row has been laid out. It stops when the
 * dialog is no longer added or is being removed, and also when focus was already placed and
 * forceFocus is false. Otherwise it asks the layout manager for the row's view and, while that
 * view is absent, hands back to EpisodeDialog.scrollToPosition with retryCount raised by one.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusRetryRunnable implements Runnable {
    public final EpisodeDialog fragment;
    public final RecyclerView recyclerView;
    public final int position;
    public final boolean forceFocus;
    public final int retryCount;

    public FocusRetryRunnable(
            EpisodeDialog episodeDialog,
            boolean forceFocus,
            RecyclerView recyclerView,
            int position,
            int retryCount
    ) {
        this.fragment = episodeDialog;
        this.forceFocus = forceFocus;
        this.recyclerView = recyclerView;
        this.position = position;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        EpisodeDialog episodeDialog = this.fragment;
        if (!episodeDialog.isAdded() || episodeDialog.isRemoving()) {
            return;
        }
        boolean force = this.forceFocus;
        if (!force && episodeDialog.hasLoaded) {
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        int pos = this.position;
        View itemView = recyclerView.getLayoutManager() == null ? null : recyclerView.getLayoutManager().findViewByPosition(pos);
        if (itemView == null) {
            // 目标项尚未布局，稍后重试
            episodeDialog.scrollToPosition(recyclerView, pos, force, this.retryCount + 1);
        } else {
            // Set before requesting focus, so that later attempts that are not forced return
            // early.
            episodeDialog.hasLoaded = true;
            itemView.requestFocus();
        }
    }
}
