package com.github.tvbox.osc.player;

/**
 * Renderer, group and track indices locate the track for selectTrack.
 */
public class TrackInfoBean {
    public String label;
    public boolean selected;
    public String language;
    public int trackIndex;
    public int groupIndex;
    public int rendererIndex;
    /** The IjkPlayer track number (IjkMediaPlayer; selectTrack takes it). */
    public int trackId;
}
