/*
 * Empty marker interface; the subtitle picker casts such a holder to VideoActivity.
 */
package com.github.tvbox.osc.ui.dialog;

public interface ActivityHolder {
}
