package androidx.base;

import com.github.tvbox.osc.ui.fragment.HistoryListFragment;

/**
 * Runs once the older history grid has taken a new list: when the api url changed since the
 * previous resume, the grid goes back to its first record.
 */
public class ListCommitCallback implements Runnable {

    private final boolean apiChanged;
    private final HistoryListFragment fragment;

    public ListCommitCallback(boolean apiChanged, HistoryListFragment fragment) {
        this.apiChanged = apiChanged;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (apiChanged) fragment.binding.mGridView.scrollToPosition(0);
    }
}
