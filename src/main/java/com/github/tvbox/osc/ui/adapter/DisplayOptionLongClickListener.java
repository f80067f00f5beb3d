/*
 * Handles a long press on one display-option row. It passes a single value with each of the seven
 * display keys to d_2.M, then rebinds every option row. The value is the inverse of the pressed
 * row's current value, read through the same per-index checks OptionAdapter uses when binding.
 * Example: long-pressing index 1 while displaySpeed() is true passes false for all seven keys. An
 * index of 7 or more reads false, so it passes true.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import java.util.ArrayList;

import lifecycle.AppPrefs;

public final class DisplayOptionLongClickListener implements View.OnLongClickListener {
    public final OptionAdapter owner;
    public final int index;

    public DisplayOptionLongClickListener(OptionAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final boolean onLongClick(View view) {
        OptionAdapter adapter = owner;
        int optionIndex = index;
        boolean newValue = !(optionIndex == 0 ? com.bumptech.glide.d_2.t("display_time", true) : 
            (optionIndex == 1 ? AppPrefs.displaySpeed() : 
            (optionIndex == 2 ? com.bumptech.glide.d_2.t("display_duration", true) : 
             (optionIndex == 3 ? AppPrefs.displayVideoTitle() : 
              (optionIndex == 4 ? AppPrefs.displayResolution() : 
               (optionIndex == 5 ? AppPrefs.displayFps() : 
                (optionIndex == 6 ? com.bumptech.glide.d_2.t("display_mini_progress", true) : false)))))));
        com.bumptech.glide.d_2.M(newValue, "display_time");
        com.bumptech.glide.d_2.M(newValue, "display_speed");
        com.bumptech.glide.d_2.M(newValue, "display_duration");
        com.bumptech.glide.d_2.M(newValue, "display_video_title");
        com.bumptech.glide.d_2.M(newValue, "display_resolution");
        com.bumptech.glide.d_2.M(newValue, "display_fps");
        com.bumptech.glide.d_2.M(newValue, "display_mini_progress");
        // Notifies from 0 across the full option list size, so each row binds again and rereads
        // its checked state.
        adapter.notifyItemRangeChanged(0, ((ArrayList) adapter.data).size());
        return true;
    }
}
