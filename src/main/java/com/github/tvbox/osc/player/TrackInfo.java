package com.github.tvbox.osc.player;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前媒体的音轨与字幕轨（EXOmPlayer / IjkMediaPlayer 给出）。
 */
public class TrackInfo {
    public final ArrayList<TrackInfoBean> audioTracks = new ArrayList<>();
    public final ArrayList<TrackInfoBean> subtitleTracks = new ArrayList<>();

    /**
     * The selected track of the list: its trackId when byTrackId, else its position; -1 when none
     * is selected.
     */
    public static int getSelected(List tracks, boolean byTrackId) {
        for (int i = 0; i < tracks.size(); i++) {
            TrackInfoBean bean = (TrackInfoBean) tracks.get(i);
            if (bean.selected) return byTrackId ? bean.trackId : i;
        }
        return -1;
    }
}
