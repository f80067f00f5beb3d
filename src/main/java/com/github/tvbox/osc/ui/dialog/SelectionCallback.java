/*
 * Receives either a selected Integer value or notice that the selection was cleared.
 */
package com.github.tvbox.osc.ui.dialog;

public interface SelectionCallback {
    void onSelected(Integer value);
    void onCleared();
}
