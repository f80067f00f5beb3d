package com.github.tvbox.osc.ui.adapter;

/**
 * The favourites screen as host of the keep list's adapter: the adapter's clicks open or delete
 * a favourite through it.
 */
public interface KeepListener {
}
