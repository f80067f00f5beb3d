package player;

import androidx.media3.common.VideoSize;

import app.player.PlayerCore;
import app.ui.collect.FrameSizeEvent;
import render.RenderListener;

/** The player's own listener on its renderers: keeps the frame size and tells the player's listeners. */
public final class PlayerCallbacks implements RenderListener {
    public final PlayerCore core;
    public final PlayerImpl player;

    public PlayerCallbacks(PlayerCore core, PlayerImpl player) {
        this.core = core;
        this.player = player;
    }

    @Override
    public void onFrameSize(VideoSize size) {
        core.frameSize = size;
        // 25: the video size changed
        core.listeners.send(25, new FrameSizeEvent(6, size));
    }
}
