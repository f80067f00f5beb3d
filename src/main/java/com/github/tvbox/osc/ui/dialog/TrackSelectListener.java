/*
 * Callbacks for choosing a track or clearing the current track selection.
 */
package com.github.tvbox.osc.ui.dialog;

import com.github.tvbox.osc.bean.Track;

public interface TrackSelectListener {
    void onTrackSelected(Track track);

    void onSelectionCleared();
}
