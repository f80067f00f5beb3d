package tasks;

import android.view.View;

/**
 * Posted on a thumbnail container once it is laid out: kind 1 gives it a 16:9 height for its
 * width (a 320 px wide container becomes 180 px high).
 */
public final class ViewLayoutTask implements Runnable {
    public final View view;
    public final int kind;

    public ViewLayoutTask(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        int width = view.getWidth();
        // Not laid out yet: a height of 0 would hide the thumbnail.
        if (width <= 0) return;
        int height = width * 9 / 16;
        if (view.getLayoutParams().height != height) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }
}
