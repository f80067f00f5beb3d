/*
 * Handles touch gestures over a danmaku view reached through a SpiderLoader, whose secondary field
 * holds the view and whose tertiary field holds a scratch RectF. On a confirmed single tap, it
 * clears that rectangle and walks the currently visible danmakus with a TapHitTester, which
 * collects those under the tap point.
 */
package app.danmaku;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.danmaku.controller.DanmakuDisplay;

import app.danmaku.model.DanmakuCollection;

import app.danmaku.store.DanmakuList;

/** Gesture listener for the danmaku layer; hit-tests single taps against the visible danmakus. */
public final class DanmakuGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SpiderLoader danmakuView;

    public DanmakuGestureListener(SpiderLoader danmakuView) { this.danmakuView = danmakuView; }

    @Override public boolean onDown(MotionEvent e) {
        DanmakuDisplay view = (DanmakuDisplay) danmakuView.secondary;
        if (view != null) ((DanmakuView) view).getOnDanmakuClickListener();
        return false;
    }

    @Override public void onLongPress(MotionEvent motionEvent) {
        ((DanmakuView) danmakuView.secondary).getOnDanmakuClickListener();
    }

    @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        float tapX = e.getX();
        float tapY = e.getY();
        SpiderLoader view = danmakuView;
        // A fresh list per tap, so hits from an earlier tap never carry over.
        DanmakuList hits = new DanmakuList(0);
        ((RectF) view.tertiary).setEmpty();

        DanmakuCollection visible = ((DanmakuView) view.secondary).getCurrentVisibleDanmakus();
        if (visible != null) {
            DanmakuList visibleList = (DanmakuList) visible;
            // Hit testing is skipped when nothing is visible.
            if (!visibleList.isEmpty()) visibleList.visitAll(new TapHitTester(view, tapX, tapY, hits));
        }

        if (!hits.isEmpty()) ((DanmakuView) view.secondary).getOnDanmakuClickListener();
        ((DanmakuView) danmakuView.secondary).getOnDanmakuClickListener();
        // Returning false leaves the event unconsumed.
        return false;
    }
}
