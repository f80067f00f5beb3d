/*
 * Holds the views and state that the seek bar listener uses to drag through the video. tracking is
 * true only between the start and stop of a touch drag. The seek gesture views (hint, hint text
 * and direction icons) travel with it. owner and ownerHolder are separate constructor parameters,
 * and the listener reaches the auto-dismiss scheduler through ownerHolder.
 */
package com.github.tvbox.osc.player.controller;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import xyz.doikki.videoplayer.controller.ControlWrapper;

/**
 * 进度条拖动所需的视图与状态。
 */
final class VodSeekProgressController {

    public interface SeekEndHook {
    }

    public interface Host {
    }

    public final Handler handler;
    public final ControllerHolder owner;
    public final ControlWrapper controlWrapper;
    /**
     * The same JSON player config object the other controller helpers read and write.
     */
    public final JSONObject config;

    public final SeekBar seekBar;
    public final TextView currentTimeLabel;
    public final TextView durationLabel;
    public final View gestureHint;
    public final TextView hintText;
    public final ControllerHolder ownerHolder;
    public final ImageView forwardIcon;
    public final ImageView backwardIcon;

    /**
     * Set and cleared by the listener around a drag.
     */
    public boolean tracking;
    public boolean checkEnding = true;

    /**
     * The backward icon comes before the forward icon in the parameter list, so swapped arguments
     * would mix up the seek direction icons.
     */
    public VodSeekProgressController(@NonNull ControllerHolder owner,
                              @NonNull ControlWrapper cw,
                              @NonNull Handler handler,
                              @NonNull JSONObject cfg,
                              @NonNull SeekBar seekBar,
                              @NonNull TextView currentTimeLabel,
                              @NonNull TextView durationLabel,
                              @NonNull View gestureHint,
                              @NonNull TextView hintText,
                              @NonNull ImageView backwardIcon,
                              @NonNull ImageView forwardIcon,
                              @NonNull ControllerHolder ownerHolder) {
        this.owner = owner;
        this.controlWrapper = cw;
        this.handler = handler;
        this.config = cfg;

        this.seekBar = seekBar;
        this.currentTimeLabel = currentTimeLabel;
        this.durationLabel = durationLabel;
        this.gestureHint = gestureHint;
        this.hintText = hintText;
        this.forwardIcon = forwardIcon;
        this.backwardIcon = backwardIcon;
        this.ownerHolder = ownerHolder;
    }
}
