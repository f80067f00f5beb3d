/*
 * Empty interface with no members; implementing it adds no methods.
 */
package com.github.tvbox.osc.ui.adapter;

public interface MarkerInterface {
}
