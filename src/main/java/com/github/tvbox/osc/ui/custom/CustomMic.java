package com.github.tvbox.osc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The voice input button; it needs the microphone permission to work.
 */
public class CustomMic extends AppCompatImageView {

    public CustomMic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the permission request: the button stays usable only when it was granted, and then
     * its click runs again now that it may.
     */
    public static void handlePermission(CustomMic mic, boolean granted) {
        mic.setEnabled(granted);
        if (granted) {
            mic.performClick();
        }
    }
}
