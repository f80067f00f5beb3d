// Stand-in for master.flame.danmaku.danmaku.model.android.DanmakuContext (DanmakuFlameMaster, not
// served here): the comment factory, shared flags and ordering a parser reads.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.GlobalFlagValues;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class DanmakuContext {
    public final GlobalFlagValues mGlobalFlagValues = new GlobalFlagValues();
    public final DanmakuFactory mDanmakuFactory = DanmakuFactory.create();
    private IDanmakus.BaseComparator baseComparator;

    /** Scroll speed of the comments relative to normal (1.0). */
    public float scrollSpeedFactor = 1.0f;

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public IDanmakus.BaseComparator getBaseComparator() {
        return baseComparator;
    }
}
