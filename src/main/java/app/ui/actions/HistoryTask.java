/*
 * Updates the history screen's clear button: kind 0 shows it or hides it by the adapter's item
 * count and makes it focusable, and any other kind only makes it focusable.
 */
package app.ui.actions;

import android.view.View;
import android.widget.ImageView;

import com.github.tvbox.osc.ui.activity.HistoryActivity;

public final class HistoryTask implements Runnable {
    public final int type;
    public final HistoryActivity activity;

    public HistoryTask(HistoryActivity historyActivity, int type) {
        this.type = type;
        this.activity = historyActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The clear button shows only while the adapter has items.
        int visibility = View.VISIBLE;
        switch (this.type) {
            case 0:
                HistoryActivity historyActivity = this.activity;
                // An empty adapter selects GONE rather than INVISIBLE, so the hidden button takes
                // no layout space.
                if (historyActivity.adapter.getItemCount() <= 0) {
                    visibility = View.GONE;
                }
                ((ImageView) historyActivity.binding.clearButton).setVisibility(visibility);
                ((ImageView) historyActivity.binding.clearButton).setFocusable(true);
                return;
            default:
                ((ImageView) this.activity.binding.clearButton).setFocusable(true);
                return;
        }
    }
}
