package com.github.tvbox.osc.player.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.controller.IGestureComponent;
import xyz.doikki.videoplayer.controller.MediaPlayerControl;

/**
 * Base of the older stack's player overlays (VodController, LiveNewController): DKPlayer's gesture
 * controller with a main-thread handler whose messages go to the subclass's callback, the player
 * wrapper and activity under plain names, and hooks for progress and slide-seek updates.
 */
public abstract class BaseController extends GestureVideoController {

    /** Receives every message sent to {@link #handler}. */
    public interface HandlerCallback {
        void callback(Message msg);
    }

    // No initializers: initView runs inside the super constructor, before field initializers.
    public HandlerCallback handlerCallback;
    public Handler handler;
    public Activity activity;
    public ControlWrapper controlWrapper;
    /** Last play state reported by the video view (DKPlayer's STATE_* values). */
    public int currentPlayState;

    public BaseController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (handlerCallback != null) handlerCallback.callback(msg);
            return true;
        });
        activity = mActivity;
        // Slide seeks reach onPlayProgressChanged through this gesture component.
        addControlComponent(new SlideSeekComponent(), true);
        initViews();
    }

    /** Binds the views of getLayoutId(); called once the layout is inflated. */
    public void initViews() {
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        super.setMediaPlayer(mediaPlayer);
        controlWrapper = mControlWrapper;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        currentPlayState = playState;
    }

    /** Playing, paused, prepared or buffering: a state in which speed and seeks apply. */
    public boolean isInPlaybackState() {
        return controlWrapper != null
                && currentPlayState != -1   // STATE_ERROR
                && currentPlayState != 0    // STATE_IDLE
                && currentPlayState != 1    // STATE_PREPARING
                && currentPlayState != 5    // STATE_PLAYBACK_COMPLETED
                && currentPlayState != 8;   // STATE_START_ABORT
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        onProgressChanged(duration, position);
    }

    /** Called on every progress tick while progress is running. */
    public void onProgressChanged(int duration, int position) {
    }

    /** Called while a slide seek moves: the position now, the one the slide points at, the duration. */
    public void onPlayProgressChanged(int currentPosition, int seekPosition, int duration) {
    }

    /** Back key: true when the overlay consumed it. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return handleBackPressed() || super.onBackPressed();
    }

    private final class SlideSeekComponent implements IGestureComponent {
        @Override
        public void attach(@NonNull ControlWrapper controlWrapper) {
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }

        @Override
        public void onStartSlide() {
        }

        @Override
        public void onStopSlide() {
        }

        @Override
        public void onPositionChange(int slidePosition, int currentPosition, int duration) {
            onPlayProgressChanged(currentPosition, slidePosition, duration);
        }

        @Override
        public void onBrightnessChange(int percent) {
        }

        @Override
        public void onVolumeChange(int percent) {
        }
    }
}
