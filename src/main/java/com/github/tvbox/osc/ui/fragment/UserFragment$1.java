/*
 * Waits for a layout pass in which the fragment's scroll view has a nonzero height, then
 * unregisters itself through removeLayoutListener and calls loadVisibleSections; if the fragment
 * is detached or has no scroll view, it only unregisters.
 */
package com.github.tvbox.osc.ui.fragment;

import android.view.ViewTreeObserver;

class UserFragment$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final UserFragment fragment;

    public UserFragment$1(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        UserFragment fragment = this.fragment;
        if (!fragment.isAdded() || fragment.scrollView == null) {
            fragment.removeLayoutListener();
            return;
        }
        if (fragment.scrollView.getHeight() <= 0) return;
        fragment.removeLayoutListener();
        fragment.loadVisibleSections();
    }
}
