/*
 * Holds a target, a position and a mode: mode 0 seeks the target CastActivity's player to the
 * position. Every other mode passes the position to the target as an AudioRendererEventListener.
 * The target's type must match the mode, or the cast throws ClassCastException.
 */
package app.ui.actions;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.github.tvbox.osc.ui.activity.CastActivity;

public final class PositionTask implements Runnable {
    public final int mode;
    public final Object target;
    public final long position;

    public PositionTask(Object obj, long j, int i) {
        this.mode = i;
        this.target = obj;
        this.position = j;
    }

    @Override
    public final void run() {
        long j = this.position;
        switch (this.mode) {
            case 0:
                ((CastActivity) this.target).player.seekTo(j);
                break;
            // Any mode other than 0 reports the advancing audio position to the listener.
            default:
                ((AudioRendererEventListener) this.target).onAudioPositionAdvancing(j);
                break;
        }
    }
}
