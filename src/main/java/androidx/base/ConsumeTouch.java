package androidx.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch policy of an overlay view. Kind 1 (the danmaku layer over the player): touches are not
 * taken, so taps and gestures reach the player controls beneath.
 */
public final class ConsumeTouch implements View.OnTouchListener {
    public final int kind;

    public ConsumeTouch(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return kind != 1;
    }
}
