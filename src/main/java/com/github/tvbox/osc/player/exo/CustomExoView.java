/*
 * Extends the media3 player view to control how the video surface is sized. A scale mode can force
 * a 16:9 or 4:3 ratio or pass a resize mode through, a zoom factor or an automatic stretch resizes
 * the surface, and a small-window flag caps the surface buffer. Ratio changes flow from the
 * player's video size through updateAspectRatio into onContentAspectRatioChanged, which stores
 * videoAspectRatio. applyVideoLayout then reads that ratio, the view size and the zoom fields on
 * each layout pass to set centered sizes on the surface and the aspect-ratio frame. Methods that
 * need aspectRatioFrame return early until the first ratio callback has set it.
 */
package com.github.tvbox.osc.player.exo;

import androidx.media3.ui.PlayerView;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.ui.AspectRatioFrameLayout;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import app.player.ViewTask;

public class CustomExoView extends PlayerView {
    public static final int DEFAULT_VALUE = 0;

    /**
     * 1 forces 16:9 and 2 forces 4:3; 3 and 4 become resize modes and skip the fit-to-view shrink
     * in applyVideoLayout; any other value keeps the video's own ratio with resize mode 0.
     */
    public int scaleMode;
    /**
     * Read only while zoomEnabled is set; zoomX scales both width and height, zoomY only the width
     * and zoomZ only the height.
     */
    public float zoomX = 1.0f, zoomY = 1.0f, zoomZ = 1.0f;
    public boolean zoomEnabled;
    // stretches a SurfaceView vertically so that non-16:9 content fills the frame
    public boolean autoAspectFix;
    /**
     * Captured from the aspect-ratio callback; while it is null, applyVideoLayout and
     * updateAspectRatio do nothing.
     */
    public AspectRatioFrameLayout aspectRatioFrame;
    /**
     * Width over height as last applied; 0 or less means unknown, and applyVideoLayout then
     * restores full-size layouts.
     */
    public float videoAspectRatio;
    /**
     * Last mode sent to setResizeMode; -1 matches none of the modes passed in (0, 3, 4), so the
     * first change is always forwarded.
     */
    public int resizeMode = -1;
    // caps the surface buffer at 1920x1080 when a tall video is shown in a small window
    public boolean smallWindow;

    /**
     * Keeps a SurfaceView in normal z-order, neither on top nor as a media overlay, and moves the
     * subtitle view to the end of its parent's children so it is drawn above the video.
     */
    public CustomExoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final View surface = getVideoSurfaceView();
        if (surface instanceof SurfaceView) {
            final SurfaceView surfaceView = (SurfaceView) surface;
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
        }
        final View subtitles = getSubtitleView();
        if (subtitles != null) {
            subtitles.bringToFront();
        }
    }

    /**
     * Restores MATCH_PARENT width and height (-1) and unspecified gravity (-1), skipping
     * setLayoutParams when they are already set so no relayout is requested; params that are not
     * FrameLayout params are left alone.
     */
    public static void resetFrameLayoutParams(View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) return;
        final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
        if (flp.width == -1 && flp.height == -1 && flp.gravity == -1) return;
        flp.width = -1;
        flp.height = -1;
        flp.gravity = -1;
        view.setLayoutParams(flp);
    }

    /**
     * Takes the ratio the view computed, lets scale modes 1 and 2 replace it, stores it, applies
     * it to the frame, then posts two view tasks to run later on the UI thread. Example: scaleMode
     * 2 with a 1920x800 video stores 4/3 ≈ 1.333 instead of 2.4.
     */
    @Override
    public final void onContentAspectRatioChanged(AspectRatioFrameLayout frame, float aspectRatio) {
        this.aspectRatioFrame = frame;
        final Player player = getPlayer();
        if (player != null) {
            final Player exoPlayer = player;
            final VideoSize videoSize = exoPlayer.getVideoSize();
            // Scale modes 1 and 2 override the ratio only once width and height are both nonzero; otherwise
            // the caller's ratio is kept.
            if (videoSize.width != 0 && videoSize.height != 0) {
                if (scaleMode == 1) {
                    aspectRatio = 16f / 9;
                } else if (scaleMode == 2) {
                    aspectRatio = 4f / 3;
                }
            }
        }
        videoAspectRatio = aspectRatio;
        if (frame != null) {
            frame.setAspectRatio(videoAspectRatio);
        }
        post(new ViewTask(this, 0));
        post(new ViewTask(this, 1));
    }

    /**
     * Returns a new {x, y, z} array with the same factors applyVideoLayout uses; with no zoom and
     * no auto fix, or with a TextureView or an unknown ratio, it is {1, 1, 1}.
     */
    public float[] getEffectiveStretch() {
        if (zoomEnabled) return new float[]{zoomX, zoomY, zoomZ};
        // Zoom takes precedence over the auto stretch. This must stay in step with the sz
        // calculation in applyVideoLayout. Example: ratio 4/3 gives (4/3)/(16/9) = 0.75.
        if (autoAspectFix && videoAspectRatio > 0f && !(getVideoSurfaceView() instanceof TextureView)) {
            return new float[]{1f, 1f, videoAspectRatio / (16f / 9)};
        }
        return new float[]{1f, 1f, 1f};
    }

    /**
     * Sets the surface buffer size: fixed at 1920x1080 when lowRes, otherwise a SurfaceView
     * follows its layout and a TextureView buffer matches the video's pixel size. Nothing changes
     * when the surface or player is missing, the video or view height is 0, or a TextureView has
     * no SurfaceTexture yet.
     */
    public final void updateSurfaceSize() {
        final View surface = getVideoSurfaceView();
        if (surface == null) return;
        final Player player = getPlayer();
        if (player == null) return;
        final Player exoPlayer = player;
        final VideoSize videoSize = exoPlayer.getVideoSize();
        final int height = getHeight();
        if (videoSize.height == 0 || height == 0) return;
        // Example: a 2160-line video in a 480-pixel-high view gives 4.5 > 4, so with smallWindow
        // set the buffer is capped; in a 600-pixel view it gives 3.6 and is not.
        final boolean lowRes = smallWindow && (float) videoSize.height / height > 4f;
        if (surface instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) surface).getHolder();
            if (lowRes) {
                holder.setFixedSize(1920, 1080);
            } else {
                holder.setSizeFromLayout();
            }
        } else if (surface instanceof TextureView) {
            SurfaceTexture st = ((TextureView) surface).getSurfaceTexture();
            if (st == null) return;
            if (lowRes) {
                st.setDefaultBufferSize(1920, 1080);
            } else {
                st.setDefaultBufferSize(videoSize.width, videoSize.height);
            }
        }
    }

    /**
     * Recomputes the ratio from the new player's current video size at once, without waiting for a
     * ratio callback.
     */
    @Override
    public void setPlayer(Player player) {
        super.setPlayer(player);
        updateAspectRatio();
    }

    /**
     * Maps 3 and 4 to the same resize modes and every other value to 0, then re-derives the ratio
     * so modes 1 and 2 take effect.
     */
    public void setScale(int scale) {
        scaleMode = scale;
        int newResizeMode;
        if (scale == 3) newResizeMode = 3;
        else if (scale == 4) newResizeMode = 4;
        else newResizeMode = 0;
        setResizeModeIfChanged(newResizeMode);
        updateAspectRatio();
    }

    /**
     * Values below 1 are raised to 1, so zoom never shrinks the picture. Example: 0.5 becomes 1,
     * and 1.5 makes the surface 1.5 times larger in both directions.
     */
    public void setZoom(float zoom) {
        zoomEnabled = true;
        float clamped = Math.max(1f, zoom);
        zoomX = clamped;
        zoomY = 1f;
        zoomZ = 1f;
        applyVideoLayout();
    }

    /**
     * Sizes the surface and the frame to the fitted video box times the stretch factors, centered,
     * and switches to resize mode 3 (fill) so the frame does not impose its ratio on those
     * explicit sizes. With no stretch, both go back to full size and the scale mode's own resize
     * mode is used.
     */
    public final void applyVideoLayout() {
        if (aspectRatioFrame == null) return;
        final View surface = getVideoSurfaceView();
        if (surface == null) return;

        int w = getWidth();
        int h = getHeight();
        // The size is 0 before the first layout; in that case, or when no ratio is known yet, both
        // the surface and the frame return to full size.
        if (w == 0 || h == 0 || videoAspectRatio <= 0f) {
            resetFrameLayoutParams(surface);
            resetVideoLayout();
            return;
        }

        final ViewGroup.LayoutParams lp = surface.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) return;
        final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;

        // Fits the ratio inside the view. Example: in a 1920x1080 view, a ratio of 2.4 exceeds
        // 1.78, so the height becomes round(1920/2.4) = 800; a 4/3 ratio instead gives a width of
        // round(1080*1.333) = 1440.
        if (scaleMode != 3 && scaleMode != 4) {
            float availRatio = w / (float) h;
            if (videoAspectRatio > availRatio) {
                h = Math.round(w / videoAspectRatio);
            } else {
                w = Math.round(h * videoAspectRatio);
            }
        }

        float sx = zoomEnabled ? zoomX : 1f;
        float sY = zoomEnabled ? zoomY : 1f;
        float sz = zoomEnabled ? zoomZ : (autoAspectFix && videoAspectRatio > 0f && !(getVideoSurfaceView() instanceof TextureView) ? videoAspectRatio / (16f / 9) : 1f);
        // The tolerance keeps float rounding in a factor that should be 1 from being treated as a
        // stretch.
        final boolean scaled = Math.abs(sx - 1f) > 0.0001f || Math.abs(sY - 1f) > 0.0001f || Math.abs(sz - 1f) > 0.0001f;

        if (!scaled) {
            resetFrameLayoutParams(surface);
            resetVideoLayout();
            int newResizeMode = scaleMode == 3 ? 3 : (scaleMode == 4 ? 4 : 0);
            setResizeModeIfChanged(newResizeMode);
            return;
        }

        // Example: a 1440x1080 box with auto fix at 4/3 gives sz 0.75, so th = round(1080*0.75) =
        // 810 and tw stays 1440.
        int tw = Math.round(w * sx * sY);
        int th = Math.round(h * sx * sz);
        // Compares first, because setLayoutParams requests a layout, whose onLayout calls this
        // method again; repeating the same values would keep relaying out.
        if (flp.width != tw || flp.height != th || flp.gravity != Gravity.CENTER) {
            flp.width = tw;
            flp.height = th;
            flp.gravity = Gravity.CENTER;
            surface.setLayoutParams(flp);
        }
        // The surface sits inside this frame, so the frame is given the same size.
        final ViewGroup.LayoutParams frameLp = aspectRatioFrame.getLayoutParams();
        if (frameLp instanceof FrameLayout.LayoutParams) {
            final FrameLayout.LayoutParams ff = (FrameLayout.LayoutParams) frameLp;
            if (ff.width != tw || ff.height != th || ff.gravity != Gravity.CENTER) {
                ff.width = tw;
                ff.height = th;
                ff.gravity = Gravity.CENTER;
                aspectRatioFrame.setLayoutParams(ff);
            }
        }
        setResizeModeIfChanged(3);
    }

    /**
     * Includes non-square pixels: 720x576 with a pixel ratio of 1.4222 gives 720*1.4222/576 ≈
     * 1.78. A zero dimension yields 0, which applyVideoLayout treats as unknown.
     */
    public final void updateAspectRatio() {
        if (aspectRatioFrame == null) return;
        final Player player = getPlayer();
        if (player == null) return;
        final Player exoPlayer = player;
        final VideoSize videoSize = exoPlayer.getVideoSize();
        float aspectRatio = videoSize.width == 0 || videoSize.height == 0 ? 0
                : (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height;
        onContentAspectRatioChanged(aspectRatioFrame, aspectRatio);
    }

    /**
     * Callers must already know aspectRatioFrame is non-null, as applyVideoLayout does; unlike
     * resetFrameLayoutParams, it keeps CENTER gravity.
     */
    public final void resetVideoLayout() {
        final ViewGroup.LayoutParams lp = aspectRatioFrame.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) return;
        final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
        if (flp.width == -1 && flp.height == -1 && flp.gravity == Gravity.CENTER) return;
        flp.width = -1;
        flp.height = -1;
        flp.gravity = Gravity.CENTER;
        aspectRatioFrame.setLayoutParams(flp);
    }

    /**
     * Since applyVideoLayout runs on every layout, this cache limits setResizeMode calls to real
     * changes.
     */
    private void setResizeModeIfChanged(int mode) {
        if (resizeMode == mode) return;
        resizeMode = mode;
        setResizeMode(mode);
    }

    /**
     * Reapplies the sizing once the superclass has laid out the children, so width and height are
     * current.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyVideoLayout();
    }

    /**
     * Posts only the ViewTask with code 0; the layout pass that follows the size change reapplies
     * the video layout.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new ViewTask(this, 0));
    }

    /**
     * Returns early when the value is unchanged, so setting it again costs no relayout.
     */
    public void setAutoAspectFix(boolean enabled) {
        if (autoAspectFix == enabled) return;
        autoAspectFix = enabled;
        applyVideoLayout();
    }

    /**
     * The buffer size is recomputed right away when the flag changes.
     */
    public void setSmallWindow(boolean enabled) {
        if (smallWindow == enabled) return;
        smallWindow = enabled;
        updateSurfaceSize();
    }

    /** Shows an image the player decoded (image tracks) in the view's image layer. */
    public static void showArtwork(CustomExoView view, android.graphics.Bitmap bitmap) {
        android.widget.ImageView image = view.findViewById(androidx.media3.ui.R.id.exo_image);
        if (image == null) return;
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
    }

    /** Redraws the view (after its player was released). */
    public void refresh() {
        invalidate();
    }
}
