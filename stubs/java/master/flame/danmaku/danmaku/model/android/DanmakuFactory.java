// Stand-in for master.flame.danmaku.danmaku.model.android.DanmakuFactory (DanmakuFlameMaster, not
// served here): makes a comment of a known type (1 scroll, 4 bottom, 5 top, 6 reverse); the
// display-size bookkeeping of the renderer is not rebuilt.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public static DanmakuFactory create() {
        return new DanmakuFactory();
    }

    public void notifyDispSizeChanged(DanmakuContext context) {
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_SCROLL_LR:
                return new BaseDanmaku(type);
            default:
                return null;
        }
    }
}
