/*
 * Runs one of two actions on a PlayerController's ExoPlayer, chosen by mode, so either can be
 * posted as a task: mode 0 rebinds the player to the controller's playerView, and any other mode
 * unhooks and releases the player and quits the controller's player thread.
 */
package app.playback2;

import android.os.HandlerThread;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public final class ExoPlayerTask implements Runnable {
    public final int mode;
    public final PlayerController owner;
    public final ExoPlayer player;

    public ExoPlayerTask(PlayerController owner, ExoPlayer player, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {
                // Clearing first makes the view detach and reattach, because PlayerView ignores
                // setPlayer with the player it already holds.
                owner.playerView.setPlayer(null);
                owner.playerView.setPlayer(player);
                
                return;
            }

            default:
            {
                PlayerController this0 = owner;

                ExoPlayer exoPlayer = player;
                exoPlayer.removeListener(this0);

                PlayerView playerView = this0.playerView;

                // Clears the view only while it still shows this player, leaving any other player
                // bound to it.
                if (playerView != null && playerView.getPlayer() == exoPlayer) {
                    this0.playerView.setPlayer(null);
                }

                exoPlayer.release();

                if (this0.playerThread != null) {
                    this0.playerThread.quitSafely();
                    this0.playerThread = null;
                }
                
                return;
            }
        }
    }
}
