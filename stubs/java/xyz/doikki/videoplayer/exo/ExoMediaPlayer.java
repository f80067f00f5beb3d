// Stand-in for the media3 build of DKPlayer's exo module's ExoMediaPlayer (xyz.doikki.videoplayer.exo,
// not served: the served player-exo 3.3.7 is built on ExoPlayer 2): a DKPlayer AbstractPlayer over
// a media3 ExoPlayer. The fields keep the names the app's EXOmPlayer uses: d the context, f the
// player, o the track selector, j the track namer, i the shared disk cache of direct VOD links;
// u(url) tells whether a URL plays through that cache.
package xyz.doikki.videoplayer.exo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.io.File;
import java.util.Map;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public class ExoMediaPlayer extends AbstractPlayer implements Player.Listener {

    /** The disk cache of direct VOD links, one per process: d the cache, e its size limit, f ignore cache errors. */
    public static final class CacheHolder {
        public SimpleCache d;
        public long e = 512L * 1024 * 1024;
        public boolean f = true;
    }

    public static final CacheHolder i = new CacheHolder();

    public final Context d;
    /** The option the app's player factory passes (its player kind). */
    public final int kind;
    public ExoPlayer f;
    public DefaultTrackSelector o;
    public ExoTrackNameProvider j;
    public boolean preparing;

    public ExoMediaPlayer(Context context, int kind) {
        this.d = context.getApplicationContext();
        this.kind = kind;
    }

    /** Whether the URL plays through the disk cache; none here, players decide. */
    public boolean u(String url) {
        return false;
    }

    @Override
    public void initPlayer() {
        o = new DefaultTrackSelector(d);
        f = new ExoPlayer.Builder(d).setTrackSelector(o).build();
        f.addListener(this);
    }

    /** The source factory of a URL: through the disk cache when u(url) says so. */
    public DataSource.Factory dataSourceFactory(String url, Map<String, String> headers) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        if (headers != null && !headers.isEmpty()) http.setDefaultRequestProperties(headers);
        DataSource.Factory upstream = new DefaultDataSource.Factory(d, http);
        if (!u(url)) return upstream;
        synchronized (i) {
            if (i.d == null) {
                i.d = new SimpleCache(new File(d.getCacheDir(), "exo-vod"), new LeastRecentlyUsedCacheEvictor(i.e), new StandaloneDatabaseProvider(d));
            }
            return new CacheDataSource.Factory().setCache(i.d).setUpstreamDataSourceFactory(upstream)
                    .setFlags(i.f ? CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR : 0);
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        if (f == null) return;
        f.setMediaSource(new DefaultMediaSourceFactory(dataSourceFactory(path, headers)).createMediaSource(MediaItem.fromUri(Uri.parse(path))));
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
    }

    @Override
    public void start() {
        if (f != null) f.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (f != null) f.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        if (f != null) f.stop();
    }

    @Override
    public void prepareAsync() {
        if (f == null) return;
        preparing = true;
        f.prepare();
    }

    @Override
    public void reset() {
        if (f == null) return;
        f.stop();
        f.clearMediaItems();
        f.setVideoSurface(null);
        preparing = false;
    }

    @Override
    public boolean isPlaying() {
        if (f == null) return false;
        int state = f.getPlaybackState();
        return (state == Player.STATE_READY || state == Player.STATE_BUFFERING) && f.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        if (f != null) f.seekTo(time);
    }

    @Override
    public void release() {
        if (f == null) return;
        f.removeListener(this);
        f.release();
        f = null;
        preparing = false;
    }

    @Override
    public long getCurrentPosition() {
        return f == null ? 0 : f.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return f == null ? 0 : f.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return f == null ? 0 : f.getBufferedPercentage();
    }

    @Override
    public void setSurface(Surface surface) {
        if (f != null) f.setVideoSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        setSurface(holder == null ? null : holder.getSurface());
    }

    @Override
    public void setVolume(float left, float right) {
        if (f != null) f.setVolume((left + right) / 2);
    }

    @Override
    public void setLooping(boolean looping) {
        if (f != null) f.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setOptions() {
    }

    @Override
    public void setSpeed(float speed) {
        if (f != null) f.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public float getSpeed() {
        return f == null ? 1f : f.getPlaybackParameters().speed;
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (mPlayerEventListener == null) return;
        if (preparing && state == Player.STATE_READY) {
            preparing = false;
            mPlayerEventListener.onPrepared();
            mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0);
        } else if (state == Player.STATE_BUFFERING) {
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_START, getBufferedPercentage());
        } else if (state == Player.STATE_READY) {
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_END, getBufferedPercentage());
        } else if (state == Player.STATE_ENDED) {
            mPlayerEventListener.onCompletion();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (mPlayerEventListener != null) mPlayerEventListener.onError();
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {
        if (mPlayerEventListener != null) mPlayerEventListener.onVideoSizeChanged(size.width, size.height);
    }
}
