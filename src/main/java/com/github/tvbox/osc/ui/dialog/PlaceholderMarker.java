/*
 * An empty marker interface that declares no methods or constants.
 */
package com.github.tvbox.osc.ui.dialog;

public interface PlaceholderMarker {
}
