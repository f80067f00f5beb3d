// Stand-in for master.flame.danmaku.danmaku.model.android.DanmakuContext (DanmakuFlameMaster, not
// served here): the comment factory, shared flags and ordering a parser reads, and the text scale,
// scroll speed factor, transparency and maximum lines the renderer would draw with.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.GlobalFlagValues;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.Map;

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

    /** Opacity of the drawn comments, 0 (none) to 1 (opaque). */
    public float transparency = 1.0f;
    /** Lines each comment type may use (type to lines); none when null. */
    public Map<Integer, Integer> maximumLines;

    public DanmakuContext setDanmakuTransparency(float p) {
        transparency = p;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines = pairs;
        return this;
    }

    public IDanmakus.BaseComparator getBaseComparator() {
        return baseComparator;
    }
}
