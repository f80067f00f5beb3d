package tv.danmaku.ijk.media.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.danmaku.ijk.media.player.MpvMediaPlayer;

/**
 * The mpv/ijk player view of the video screen: the surface the mpv player draws on, the player
 * itself (createPlayer, stop, release, cache and seek state) and the artwork shown while audio
 * plays (setDefaultArtwork).
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private ImageView artwork;
    private SurfaceView surfaceView;
    private MpvMediaPlayer player;
    private boolean seekPending;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultArtwork(Drawable drawable) {
        if (artwork == null) {
            artwork = new ImageView(getContext());
            artwork.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(artwork, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        artwork.setImageDrawable(drawable);
    }

    /** A new mpv player drawing on this view's surface; any earlier one is released. */
    public MpvMediaPlayer createPlayer() {
        release();
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(this);
            addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        player = new MpvMediaPlayer();
        if (surfaceView.getHolder().getSurface().isValid()) player.setSurface(surfaceView.getHolder().getSurface());
        return player;
    }

    public MpvMediaPlayer getPlayer() {
        return player;
    }

    public void seekTo(long positionMs) {
        if (player == null) return;
        seekPending = true;
        player.seekTo(positionMs);
    }

    /** Called when the player reports the seek done (buffering ended after it). */
    public void onSeekComplete() {
        seekPending = false;
    }

    public boolean isSeekPending() {
        return seekPending;
    }

    public long getCachedBytes() {
        return player == null ? 0 : player.getCachedBytes();
    }

    public void stop() {
        seekPending = false;
        if (player != null) player.stop();
    }

    public void release() {
        seekPending = false;
        if (player == null) return;
        player.release();
        player = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (player != null) player.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setSurface(null);
    }
}
