// Stand-in for master.flame.danmaku.controller.DrawHandler (DanmakuFlameMaster, not served here):
// only its Callback, through which a DanmakuView reports that its comments are prepared.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
