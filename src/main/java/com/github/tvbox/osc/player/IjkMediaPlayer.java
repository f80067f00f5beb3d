package com.github.tvbox.osc.player;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import xyz.doikki.videoplayer.ijk.IjkPlayer;

import java.util.List;

/**
 * IJK 播放器：列出音轨与字幕轨。
 */
public abstract class IjkMediaPlayer extends IjkPlayer {

    /** ijk's track types: 2 audio, 3 timed text. */
    static final int TRACK_AUDIO = 2;
    static final int TRACK_TEXT = 3;

    /** Gets the embedded subtitle text the engine shows now. */
    public interface OnTimedTextListener {
        void onTimedText(String text);
    }

    /** The engine's timed-text (embedded subtitle) listener. */
    public OnTimedTextListener onTimedTextListener;

    /** Audio and subtitle tracks of the engine; trackId is the engine's track number. */
    public TrackInfo getTrackInfo() {
        if (d == null) return null;
        List<ITrackInfo> tracks = d.getTrackInfo();
        if (tracks == null) return null;
        TrackInfo info = new TrackInfo();
        int audioSelected = d.getSelectedTrack(TRACK_AUDIO);
        int textSelected = d.getSelectedTrack(TRACK_TEXT);
        for (int i = 0; i < tracks.size(); i++) {
            ITrackInfo track = tracks.get(i);
            int type = track.getTrackType();
            if (type != TRACK_AUDIO && type != TRACK_TEXT) continue;
            TrackInfoBean bean = new TrackInfoBean();
            bean.language = track.getLanguage() == null ? "" : track.getLanguage();
            bean.label = track.getTitle() != null ? track.getTitle() : bean.language;
            bean.trackId = i;
            if (type == TRACK_AUDIO) {
                bean.selected = i == audioSelected;
                info.audioTracks.add(bean);
            } else {
                bean.selected = i == textSelected;
                info.subtitleTracks.add(bean);
            }
        }
        return info;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }
}
