// Stand-in for master.flame.danmaku.danmaku.model.android.DanmakuContext (DanmakuFlameMaster, not
// served here): the comment factory, shared flags and ordering a parser reads, and the text scale
// and scroll speed factor the renderer would draw with.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.GlobalFlagValues;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class DanmakuContext {
    public final GlobalFlagValues mGlobalFlagValues = new GlobalFlagValues();
    public final DanmakuFactory mDanmakuFactory = DanmakuFactory.create();
    private IDanmakus.BaseComparator baseComparator;
    public float scaleTextSize = 1.0f;
    /** Scroll duration factor: above 1 comments cross the screen slower. */
    public float scrollSpeedFactor = 1.0f;

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public IDanmakus.BaseComparator getBaseComparator() {
        return baseComparator;
    }
}
