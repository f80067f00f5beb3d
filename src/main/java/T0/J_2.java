package T0;

import androidx.media3.common.MediaItem;

import app.playback2.PlayerController;

/**
 * Posted to the player thread to recover a stalled ExoPlayer: mode 1 prepares the media item again
 * at the given position and resumes.
 */
public final class J_2 implements Runnable {
    public final PlayerController owner;
    public final MediaItem mediaItem;
    public final long positionMs;
    public final int mode;

    public J_2(PlayerController owner, MediaItem mediaItem, long positionMs, int mode) {
        this.owner = owner;
        this.mediaItem = mediaItem;
        this.positionMs = positionMs;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (owner.exoPlayer == null) return;
        owner.exoPlayer.setMediaItem(mediaItem, positionMs);
        owner.exoPlayer.prepare();
        owner.exoPlayer.setPlayWhenReady(true);
    }
}
