/*
 * Declares no members; it serves as the type of ResultListDialog's callback field.
 */
package com.github.tvbox.osc.ui.dialog;

public interface DialogHostMarker {
}
