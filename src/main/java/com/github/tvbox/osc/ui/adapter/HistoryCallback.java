package com.github.tvbox.osc.ui.adapter;

/**
 * The host of the history grid's adapter (HistoryActivity): the adapter's clicks and long clicks
 * reach the page through it.
 */
public interface HistoryCallback {
}
