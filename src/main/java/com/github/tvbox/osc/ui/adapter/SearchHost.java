package com.github.tvbox.osc.ui.adapter;

/**
 * Marker type with no methods for the host of the search history's adapter; MultiTaskRunnable
 * (kind 23) casts the adapter's host through it to SearchActivity to show or hide the history.
 */
public interface SearchHost {
}
