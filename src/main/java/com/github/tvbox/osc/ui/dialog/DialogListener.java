/*
 * Empty marker interface; EpisodeDialog keeps one in its listener field.
 */
package com.github.tvbox.osc.ui.dialog;

public interface DialogListener {
}
