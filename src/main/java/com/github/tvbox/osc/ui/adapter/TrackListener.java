/*
 * Declares no methods and serves only as a type to refer to.
 */
package com.github.tvbox.osc.ui.adapter;

public interface TrackListener {
}
