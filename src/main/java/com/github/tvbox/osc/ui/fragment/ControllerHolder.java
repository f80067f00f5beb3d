package com.github.tvbox.osc.ui.fragment;

import androidx.base.FragmentRunnable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Listener of the older home tab (UserFragment); type 2: pull to refresh reloads the history and
 * asks again for the douban sections near the viewport. Replies of the earlier round are dropped
 * (new generation); the spinner stops when the sections asked for have all answered.
 */
class ControllerHolder implements SwipeRefreshLayout.OnRefreshListener {
    public final UserFragment fragment;
    public final int type;

    public ControllerHolder(UserFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onRefresh() {
        UserFragment f = fragment;
        if (f.historyAdapter != null) UserFragment.getExecutor().execute(new FragmentRunnable(f, 0));
        f.requestGeneration++;
        f.loadedSections.clear();
        f.pendingHolders.clear();
        for (UserFragment.DoubanSectionHolder h : f.doubanHolders) {
            h.generation = f.requestGeneration;
            f.pendingHolders.add(h);
        }
        // Every section counts first; cache hits count down while loading, and the sections left
        // pending (far from the viewport) are taken off again.
        f.pendingRequests = f.doubanHolders.size();
        f.loadVisibleSections();
        f.pendingRequests -= f.pendingHolders.size();
        if (f.pendingRequests <= 0) {
            f.pendingRequests = 0;
            f.swipeRefresh.setRefreshing(false);
        }
    }
}
