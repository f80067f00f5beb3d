/*
 * Manages background playback for the detail screen, either audio or picture-in-picture, with the
 * mode read from a Hawk setting on each call to Mode.current. The constructor registers a receiver
 * for the "VOD_CONTROL" broadcasts that the PiP action buttons send, and removes it when the
 * activity is destroyed. enterPip records the fullscreen state, forces a fullscreen layout, clamps
 * the video aspect ratio and enters PiP with three remote actions. If entering fails, it rolls
 * back through restoreFromPip. Shared fields link the calls: updatePipActions does nothing until
 * enterPip has stored pipBuilder, and restoreFromPip only undoes fullscreen that enterPip itself
 * forced.
 */
package com.github.tvbox.osc.player.background;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Rational;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.receiver.ActionReceiver;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.github.tvbox.osc.ui.fragment.PlayFragment;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;


/**
 * 后台播放（音频 / 画中画）管理器。
 *
 * <ul>
 *     <li>{@link #enterPip()} / {@link #restoreFromPip()} / {@link #updatePipActions()}:
 *         PiP 进出与远程控制动作面板。</li>
 * </ul>
 */
public final class BackgroundPlayController {

    public interface Host {
        PlayFragment getPlayFragment();

        boolean isFullscreen();

        void enterFullscreen();

        void exitFullscreen();

        FragmentContainerView getContainerView();
    }

    /**
     * 后台播放模式，由 Hawk 键 {@code background_play_type} 决定。
     */
    public enum Mode {
        /**
         * 不开启
         */
        OFF,
        /**
         * 后台音频播放
         */
        AUDIO,
        /**
         * 画中画（Picture-in-Picture）
         */
        PIP;

        /**
         * Reads the stored int on every call, so a changed setting applies on the next call. 1
         * maps to AUDIO and 2 to PIP; any other value, including the default 0 when the key is
         * unset, maps to OFF.
         */
        public static Mode current() {
            int type = Hawk.get("background_play_type", 0);
            switch (type) {
                case 1:
                    return AUDIO;
                case 2:
                    return PIP;
                default:
                    return OFF;
            }
        }
    }

    public final DetailActivity activity;
    public final Host host;

    /**
     * Set at the start of enterPip and cleared if the platform refuses PiP or throws.
     */
    public boolean pipActive;
    /**
     * Kept after a successful enterPip so updatePipActions can swap the actions without rebuilding
     * the other params.
     */
    public PictureInPictureParams.Builder pipBuilder;
    /**
     * Fullscreen state captured before enterPip changes anything; restoreFromPip uses it to decide
     * whether to leave fullscreen.
     */
    public boolean wasFullscreen;
    /**
     * True only when enterPip itself switched to fullscreen, so a screen that was already
     * fullscreen is never taken out of it.
     */
    public boolean fullscreenForced;
    public boolean audioMode;


    public BackgroundPlayController(DetailActivity activity, Host host) {
        this.activity = activity;
        this.host = host;
        // The actions' VOD_CONTROL broadcasts (createRemoteAction) reach the player through ActionReceiver while the activity lives.
        ActionReceiver receiver = new ActionReceiver();
        ContextCompat.registerReceiver(activity, receiver, new IntentFilter("VOD_CONTROL"), ContextCompat.RECEIVER_NOT_EXPORTED);
        activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) activity.unregisterReceiver(receiver);
        });
    }


    /**
     * The action code doubles as the PendingIntent request code. Intents that differ only in
     * extras would otherwise share one PendingIntent, so all three buttons would send the same
     * action. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
     */
    public final RemoteAction createRemoteAction(int icon, int action, String title, String desc) {
        Intent intent = new Intent("VOD_CONTROL").putExtra("action", action);
        PendingIntent pi = PendingIntent.getBroadcast(
                activity, action, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new RemoteAction(Icon.createWithResource(activity, icon), title, desc, pi);
    }


    /**
     * Codes 0, 1 and 2 mean previous, play/pause and next. Only the middle action depends on
     * isPlaying, so the list must be rebuilt whenever the play state changes.
     */
    public final ArrayList<RemoteAction> buildActions(boolean isPlaying) {
        ArrayList<RemoteAction> actions = new ArrayList<>(3);
        actions.add(createRemoteAction(
                android.R.drawable.ic_media_previous,
                0, "Prev", "Play Previous"
        ));
        actions.add(createRemoteAction(
                isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                1, isPlaying ? "Pause" : "Play", "Play/Pause"
        ));
        actions.add(createRemoteAction(
                android.R.drawable.ic_media_next,
                2, "Next", "Play Next"
        ));
        return actions;
    }

    /**
     * Returns null when the host has no play fragment, so every caller checks the result.
     */
    public final MyVideoView getVideoView() {
        PlayFragment pf = host.getPlayFragment();
        return pf == null ? null : pf.videoView;
    }

    // ========== PiP ==========

    public final void enterPip() {
        // Nothing is attempted on a finishing or destroyed activity.
        if (activity.isFinishing()) return;
        if (activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;

        // A call while already in PiP is a no-op.
        if (!activity.isInPictureInPictureMode()) {
            MyVideoView vv = getVideoView();
            // Without a video view in a playback state it returns before any field is touched, so
            // no rollback is needed.
            if (vv == null || !vv.isInPlaybackState()) return;

            pipActive = true;
            wasFullscreen = host.isFullscreen();

            // 在强制全屏前记录容器可见区域，作为 PiP 的 sourceRectHint。
            Rect sourceRect = null;
            try {
                Rect r = new Rect();
                // The hint is kept only when the container is actually on screen with a non-empty
                // rect; any exception leaves it null.
                if (host.getContainerView().getGlobalVisibleRect(r) && !r.isEmpty()) {
                    sourceRect = r;
                }
            } catch (Throwable ignored) {
            }

            PlayFragment pf = host.getPlayFragment();
            if (pf != null) {
                // Marks the fullscreen as forced only when this call changed it.
                if (!host.isFullscreen()) {
                    host.enterFullscreen();
                    fullscreenForced = true;
                }
                pf.setFullscreenLayout(true);
                if (pf.vodController != null) {
                    pf.vodController.hideControls();
                }
            }

            // 按当前窗口尺寸立即重新测量并布局。
            try {
                View decorView = activity.getWindow().getDecorView();
                int w = decorView.getWidth();
                int h = decorView.getHeight();
                // Skipped while the decor view has no size yet.
                if (w > 0 && h > 0) {
                    decorView.measure(
                            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
                    );
                    decorView.layout(
                            decorView.getLeft(),
                            decorView.getTop(),
                            decorView.getLeft() + w,
                            decorView.getTop() + h
                    );
                }
            } catch (Throwable ignored) {
            }

            Rational clampedAspect;
            int[] videoSize = vv.getVideoSize();
            int videoWidth = videoSize[0];
            int videoHeight = videoSize[1];
            // Clamps the ratio to the 2.39:1 to 1:2.39 range the platform accepts. For example,
            // 3840x1080 (3.56) becomes 239/100, 400x1200 (0.33) becomes 100/239, and 1080x1920
            // (0.5625) is kept. An unknown size falls back to 16:9.
            if (videoWidth > 0 && videoHeight > 0) {
                final Rational MAX_RATIO = new Rational(239, 100);
                final Rational MIN_RATIO = new Rational(100, 239);

                Rational videoRatio = new Rational(videoWidth, videoHeight);

                float ratioValue = videoRatio.floatValue();
                if (Float.isInfinite(ratioValue) || Float.isNaN(ratioValue)) {
                    clampedAspect = new Rational(16, 9);
                } else if (ratioValue > MAX_RATIO.floatValue()) {
                    clampedAspect = MAX_RATIO;
                } else if (ratioValue < MIN_RATIO.floatValue()) {
                    clampedAspect = MIN_RATIO;
                } else {
                    clampedAspect = videoRatio;
                }
            } else {
                clampedAspect = new Rational(16, 9);
            }

            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder()
                    .setAspectRatio(clampedAspect)
                    .setActions(buildActions(vv.isPlaying()));
            // setAutoEnterEnabled exists only from API 31, so older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setAutoEnterEnabled(true);
            }
            if (sourceRect != null) {
                try {
                    builder.setSourceRectHint(sourceRect);
                } catch (Throwable ignored) {
                }
            }

            pipBuilder = builder;

            try {
                // A false return and an exception get the same rollback: the state is cleared and
                // a forced fullscreen is undone.
                boolean supported = activity.enterPictureInPictureMode(builder.build());
                if (!supported) {
                    pipActive = false;
                    pipBuilder = null;
                    restoreFromPip();
                }
            } catch (Throwable ignored) {
                pipActive = false;
                pipBuilder = null;
                restoreFromPip();
            }
        }
    }


    /**
     * The layout is always reset to match useRightPanel. Fullscreen is exited only when enterPip
     * forced it and the screen was not fullscreen before. For example, a call started in portrait
     * exits fullscreen, while one started in fullscreen stays there. pipActive and pipBuilder are
     * left unchanged.
     */
    public final void restoreFromPip() {
        PlayFragment pf = host.getPlayFragment();
        if (pf != null) {
            pf.setFullscreenLayout(pf.useRightPanel);
        }
        if (!fullscreenForced) return;

        if (!wasFullscreen) {
            host.exitFullscreen();
        }
        fullscreenForced = false;
    }


    /**
     * No-op until a successful enterPip has stored the builder. Errors from pushing the new params
     * are swallowed.
     */
    public final void updatePipActions() {
        if (pipBuilder == null) return;
        MyVideoView vv = getVideoView();
        if (vv == null) return;
        try {
            pipBuilder.setActions(buildActions(vv.isPlaying()));
            activity.setPictureInPictureParams(pipBuilder.build());
        } catch (Throwable ignored) {
        }
    }
}
