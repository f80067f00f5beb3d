package app.playback2;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.github.tvbox.osc.App;

/**
 * Tries one line of a live channel with its own muted ExoPlayer: the line is good once the player
 * gets ready, bad on an error or when nothing comes within the timeout. Each start is a new run
 * (generation), so callbacks of an earlier run are ignored.
 */
public final class LiveLineProbe {
    public interface Callback {
        void onProbed(LiveLineProbe probe, boolean ok);
    }

    public final Context context;
    public final String url;
    public final int line;
    public final long timeoutMs;
    public final Callback callback;
    public ExoPlayer player;
    public int generation;
    public boolean released;
    private final Runnable timeout = new ProbeRunnable(this, 1);

    public LiveLineProbe(Context context, String url, int line, long timeoutMs, Callback callback) {
        this.context = context;
        this.url = url;
        this.line = line;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    public void start() {
        if (released) return;
        generation++;
        if (player != null) player.release();
        player = new ExoPlayer.Builder(context).build();
        player.setVolume(0f);
        player.addListener(new LiveProbeListener(this));
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        App.runOnMainThreadDelayed(timeout, timeoutMs);
    }

    public void fail() {
        finish(false);
    }

    public static void onReady(LiveLineProbe probe) {
        probe.finish(true);
    }

    private void finish(boolean ok) {
        if (released) return;
        released = true;
        App.cancelMainThread(timeout);
        if (player != null) {
            player.release();
            player = null;
        }
        callback.onProbed(this, ok);
    }
}
