/*
 * Empty marker type that the search history row casts the adapter owner to.
 */
package com.github.tvbox.osc.ui.adapter;

public interface SearchCallback {
}
