/*
 * Empty marker type that ResultAdapter accepts as its listener.
 */
package com.github.tvbox.osc.ui.adapter;

public interface SelectionListener {
}
