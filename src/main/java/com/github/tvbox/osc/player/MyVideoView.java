package com.github.tvbox.osc.player;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The player view: DKPlayer's VideoView that also hands out its current player.
 */
public class MyVideoView extends VideoView {
    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Prepared, playing, paused or buffering; public for the older stack (BackgroundPlayController, PlayFragment). */
    @Override
    public boolean isInPlaybackState() {
        return super.isInPlaybackState();
    }

    /** The player in use, null before the first play. */
    public AbstractPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
}
