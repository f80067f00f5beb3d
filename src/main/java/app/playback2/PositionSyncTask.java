/*
 * Runs two periodic PlayerController jobs chosen by mode. Mode 0 snapshots position, playing
 * state, duration and a timestamp into the controller's sync fields, resumes a paused danmaku view
 * while playing, and reposts itself on syncHandler every 500 ms. Any other mode calls
 * updateProgress(3) and reposts itself on the main thread every second, but only while playing.
 */
package app.playback2;

import android.os.SystemClock;

import com.github.tvbox.osc.App;

import master.flame.danmaku.ui.widget.DanmakuView;

public final class PositionSyncTask implements Runnable {
    public final int mode;
    public final PlayerController owner;

    public PositionSyncTask(PlayerController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {
                PlayerController this0 = owner;

                this0.syncPosition = this0.getCurrentPosition();
                this0.syncPlaying = this0.isPlaying();
                this0.syncDuration = this0.getDuration();
                // elapsedRealtime is monotonic, so this timestamp is unaffected by wall-clock
                // changes.
                this0.syncTime = SystemClock.elapsedRealtime();

                if (this0.syncPlaying && this0.isDanmakuShowing()) {
                    DanmakuView danmaku = this0.danmakuView;
                    boolean handlerPaused = danmaku.isPaused();

                    if (handlerPaused) {
                        danmaku.resume();
                    }
                }

                // Reposting is unconditional, so this loop runs until the callback is removed from
                // syncHandler.
                this0.syncHandler.postDelayed(this, 500L);
                
                return;
            }

            default:
            {
                PlayerController this0 = owner;

                // Once playback is not playing, or on any exception, it does not repost and this
                // loop ends.
                try {
                    if (this0.isPlaying()) {
                        this0.updateProgress(3);
                        
                        App.runOnMainThreadDelayed(this, 1000L);
                    }
                } catch (Exception e) {
                }
                
                return;
            }
        }
    }
}
