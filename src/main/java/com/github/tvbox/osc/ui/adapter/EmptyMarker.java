/*
 * Declares a marker interface with no members of its own.
 */
package com.github.tvbox.osc.ui.adapter;

public interface EmptyMarker {
}
