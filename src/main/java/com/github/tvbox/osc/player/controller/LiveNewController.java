/*
 * Live-TV player controller that inflates the live control layout, forwards every player state
 * change to an optional listener and turns horizontal flings into channel-switch requests. The
 * listener is null until setListener is called. Until then, flings are ignored and state changes
 * reach only the base class. In fullscreen, back forces portrait and leaves fullscreen.
 */
package com.github.tvbox.osc.player.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.R;

public class LiveNewController extends BaseController {

    public LiveControlListener listener;

    // 滑动阈值
    public final int SWIPE_DISTANCE_THRESHOLD = 100;
    /**
     * Compared against the absolute fling velocity on the same axis.
     */
    public final int SWIPE_VELOCITY_THRESHOLD = 10;

    public LiveNewController(@NonNull Context context) {
        super(context);
        listener = null;
    }

    public interface LiveControlListener {
        void onChannelSwitch(int direction);
        void onStateChanged(int state);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_live_control_view;
    }

    @Override
    public final boolean handleBackPressed() {
        boolean handled = false;
        // Back is consumed only in fullscreen while the activity is still alive. In that case the
        // orientation is forced to portrait before fullscreen is left.
        if (this.controlWrapper != null && this.controlWrapper.isFullScreen()) {
            if(this.activity != null && !this.activity.isFinishing()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.controlWrapper.stopFullScreen();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public final void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        if (listener != null) {
            listener.onStateChanged(playerState);
        }
    }



    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without a listener a fling does nothing; every path returns false.
        if (listener == null) return false;


        // A leftward swipe requests -1 and a rightward swipe requests +1. For example, x going
        // from 500 to 350 at speed 20 gives a distance of 150 over 100, so the direction is -1.
        // Horizontal checks come first, so a diagonal swipe counts as horizontal.
        if (e1.getX() - e2.getX() > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            listener.onChannelSwitch(-1);
            return false;
        }
        if (e2.getX() - e1.getX() > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            listener.onChannelSwitch(1);
            return false;
        }
        if (e1.getY() - e2.getY() > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
        }
        if (e2.getY() - e1.getY() > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
        }
        return false;
    }

    public void setListener(LiveControlListener listener) {
        this.listener = listener;
    }
}
