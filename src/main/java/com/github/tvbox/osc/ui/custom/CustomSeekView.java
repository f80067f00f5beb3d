package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The seek bar area of the player controls; update() is posted (SwitchRunnable kind 3) to
 * redraw it with the current position.
 */
public class CustomSeekView extends FrameLayout {
    public CustomSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update() {
        invalidate();
    }
}
