/*
 * Moves focus into the TMDB search result list once it is filled. It prefers the view of the first
 * row and falls back to the list itself.
 */
package app.ui.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;

/** Posted once a list is filled: kind 2 focuses the first row of the TMDB search results. */
public final class FocusTask implements Runnable {
    public final Object target;
    public final int kind;

    public FocusTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The target is cast without checking kind, so it must be a TmdbSearchActivity.
        TmdbSearchActivity activity = (TmdbSearchActivity) target;
        if (activity.isFinishing()) return;
        RecyclerView list = (RecyclerView) activity.binding.resultList;
        // findViewByPosition gives null when row 0 has no laid-out view yet, for example in an
        // empty list. In that case the list takes focus.
        View first = list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(0);
        if (first != null) first.requestFocus();
        else list.requestFocus();
    }
}
