/*
 * Hit-tests one danmaku at a time against a tap point, adding each danmaku whose bounds contain
 * the point to a caller-supplied list. It reuses the loader's tertiary RectF as scratch space.
 */
package app.danmaku;

import android.graphics.RectF;

import app.danmaku.model.Danmaku;
import app.danmaku.model.DanmakuCollection;
import app.danmaku.model.DanmakuVisitor;

import app.danmaku.store.DanmakuList;

/** Visitor that records the danmakus under a tap point (single-tap hit testing). */
public final class TapHitTester extends DanmakuVisitor {
    public final SpiderLoader danmakuView;
    public final float x;
    public final float y;
    public final DanmakuCollection danmakus;

    public TapHitTester(SpiderLoader danmakuView, float x, float y, DanmakuList danmakus) {
        this.danmakuView = danmakuView;
        this.x = x;
        this.y = y;
        this.danmakus = danmakus;
    }

    @Override public int visit(Danmaku danmaku) {
        SpiderLoader view = danmakuView;
        ((RectF) view.tertiary).set(danmaku.getLeft(), danmaku.getTop(), danmaku.getRight(), danmaku.getBottom());
        RectF rect = (RectF) view.tertiary;
        float px = x;
        float py = y;
        // With zero offsets the query rectangle is a single point, so only taps strictly inside
        // the bounds count as hits.
        if (rect.intersect(px - 0.0f, py - 0.0f, px + 0.0f, py + 0.0f)) ((DanmakuList) danmakus).add(danmaku);
        return 0;
    }
}
