/*
 * Merges one batch of TMDB or Douban cards, built off the main thread by CollectLoadTask, into a
 * CollectActivity's results on the main thread. Each batch is inserted into the first Collect's
 * list and also added as its own tab: TMDB cards go to the front of the list and Douban cards
 * directly after them. Each source is accepted at most once, guarded by tmdbVods and doubanVods.
 */
package app.ui.actions;

import com.github.tvbox.osc.bean.Collect;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public final class CollectResultTask implements Runnable {
    public final int kind;
    public final CollectActivity activity;
    public final int requestId;
    public final List items;

    public CollectResultTask(CollectActivity activity, int requestId, ArrayList<Vod> items, int kind) {
        this.kind = kind; // 0 = Douban results, otherwise TMDB results
        this.activity = activity;
        this.requestId = requestId;
        this.items = items;
    }

    @Override public final void run() {
        // Drops the batch if a newer search has started, if the activity is closing, or if there
        // is no first tab to merge into yet.
        if (requestId != activity.searchId || activity.isFinishing() || activity.collectAdapter.c.size() == 0) return;

        if (kind != 0) {
            // TMDB results go first
            if (activity.tmdbVods != null) return;
            // Exact keyword matches in this batch are added to the first tab's running count.
            int matchCount = CollectActivity.countExactMatches(activity.getKeyword(), items);

            Collect first = (Collect) activity.collectAdapter.c.get(0);
            first.getList().addAll(0, items);
            first.setExactMatchCount(first.getExactMatchCount() + matchCount);

            activity.getResultAdapter().setItems(first.getList());

            activity.collectAdapter.a(1, Collect.create(items, matchCount));
            // The TMDB tab is always placed at index 1, right after the first tab.
            activity.tmdbTabIndex = 1;
            activity.tmdbVods = items;
            ((CustomViewPager) activity.binding.pager).getAdapter().notifyDataSetChanged();
        } else {
            // Douban results go after the TMDB ones
            if (activity.doubanVods != null) return;
            activity.doubanVods = items;
            int matchCount = CollectActivity.countExactMatches(activity.getKeyword(), items);

            Collect first = (Collect) activity.collectAdapter.c.get(0);
            // Douban cards follow any TMDB cards at the head of the list, e.g. with 5 TMDB cards
            // they start at index 5, and with none they start at 0.
            int insertAfter = activity.tmdbVods == null ? 0 : activity.tmdbVods.size();
            first.getList().addAll(insertAfter, items);
            first.setExactMatchCount(first.getExactMatchCount() + matchCount);

            activity.getResultAdapter().setItems(first.getList());

            // Places the Douban tab after the TMDB tab, or at index 1 when tmdbTabIndex is
            // negative.
            int insertIdx = activity.tmdbTabIndex < 0 ? 1 : activity.tmdbTabIndex + 1;
            activity.collectAdapter.a(insertIdx, Collect.create(items, matchCount));
            ((CustomViewPager) activity.binding.pager).getAdapter().notifyDataSetChanged();
        }
    }
}
