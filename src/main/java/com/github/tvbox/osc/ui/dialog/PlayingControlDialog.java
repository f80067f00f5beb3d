/*
 * Builds a panel of speed, scale and replay buttons on a BasePopupView and applies each press
 * directly to the given MyVideoView. The panel's gravity comes from contentGravity(), which
 * subclasses override. All speed buttons share one selection refresh that reads the player's speed
 * back, and the scale button steps through a fixed list.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.tvbox.osc.databinding.DialogPlayingControlBinding;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.controller.VodController;
import com.lxj.xpopup.core.BasePopupView;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 播放中的设置面板（底部）：倍速、画面比例、重播。作用于当前的播放视图。
 */
public class PlayingControlDialog extends BasePopupView {

    /** Speeds of the speed buttons, in the layout's order. */
    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.5f, 1.75f, 2.0f, 3.0f, 4.0f, 5.0f};
    /** The scale button cycles these. */
    static final int[] SCALES = {VideoView.SCREEN_SCALE_DEFAULT, VideoView.SCREEN_SCALE_16_9, VideoView.SCREEN_SCALE_4_3,
            VideoView.SCREEN_SCALE_MATCH_PARENT, VideoView.SCREEN_SCALE_ORIGINAL, VideoView.SCREEN_SCALE_CENTER_CROP};
    static final String[] SCALE_NAMES = {"默认", "16:9", "4:3", "填充", "原始", "裁剪"};

    public final VodController controller;
    public final MyVideoView videoView;
    public DialogPlayingControlBinding binding;
    public int scaleIndex;

    public PlayingControlDialog(Context context, VodController controller, MyVideoView videoView) {
        super(context);
        this.controller = controller;
        this.videoView = videoView;
        binding = DialogPlayingControlBinding.inflate(LayoutInflater.from(context), this, false);
        // The -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. contentGravity() runs here
        // inside the constructor, so an override cannot rely on its own class's fields, which are
        // not yet assigned.
        addView(binding.getRoot(), new FrameLayout.LayoutParams(-1, -2, contentGravity()));
        binding.getRoot().setClickable(true);
        // Must list the same nine buttons in the same order as SPEEDS, because SPEEDS[i] is read
        // for each index.
        TextView[] speedViews = {binding.speed0, binding.speed075, binding.speed1, binding.speed1a, binding.speed175,
                binding.speed2, binding.speed3, binding.speed4, binding.speed5};
        for (int i = 0; i < speedViews.length; i++) {
            float speed = SPEEDS[i];
            // Float concatenation gives labels such as "0.5x" and "1.0x".
            speedViews[i].setText(speed + "x");
            speedViews[i].setOnClickListener(v -> {
                videoView.setSpeed(speed);
                updateSelection(speedViews);
            });
        }
        binding.scale.setOnClickListener(v -> {
            // Wraps after the last entry: from index 5, (5 + 1) % 6 gives 0, which is the default
            // scale again.
            scaleIndex = (scaleIndex + 1) % SCALES.length;
            videoView.setScreenScaleType(SCALES[scaleIndex]);
            binding.scale.setText(SCALE_NAMES[scaleIndex]);
        });
        binding.scale.setText(SCALE_NAMES[scaleIndex]);
        binding.replay.setOnClickListener(v -> {
            videoView.replay(true);
            d();
        });
        updateSelection(speedViews);
    }

    /** Where the panel sits: at the bottom. */
    public int contentGravity() {
        return Gravity.BOTTOM;
    }

    /** Marks the button of the speed the player has now. */
    public void updateSelection(TextView[] speedViews) {
        float current = videoView.getSpeed();
        // This uses exact float equality, so a player speed that is not in SPEEDS, such as 1.25,
        // leaves no button selected.
        for (int i = 0; i < speedViews.length; i++) speedViews[i].setSelected(SPEEDS[i] == current);
    }

    @Override
    public BasePopupView t() {
        super.t();
        if (c.s) binding.speed1.requestFocus();
        return this;
    }
}
