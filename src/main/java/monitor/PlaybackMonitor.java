package monitor;

import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.concurrent.atomic.AtomicLong;

import app.playback2.PlayerController;

/**
 * Logs the state of a playback every 3 s while running (DispatchRunnable kind 22 is the tick):
 * the baselines of the last tick and the bytes read so far.
 */
public final class PlaybackMonitor {
    public final PlayerController player;
    public final ExoPlayer exoPlayer;
    public final AtomicLong bytesRead = new AtomicLong();
    public Runnable tickTask;
    public boolean running;
    public long lastTick;
    public long lastWall;
    public long lastBuffered;
    public long lastBytes;
    public long lastRx;

    public PlaybackMonitor(PlayerController player) {
        this.player = player;
        this.exoPlayer = player.exoPlayer;
    }

    public static void log(String line) {
        Log.d("PlaybackMonitor", line);
    }
}
