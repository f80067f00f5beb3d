// Stand-in for master.flame.danmaku.danmaku.util.DanmakuUtils (DanmakuFlameMaster, not served
// here): two distinct comments with the same text are duplicates.
package master.flame.danmaku.danmaku.util;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {

    public static boolean isDuplicate(BaseDanmaku a, BaseDanmaku b) {
        return a != b && a.text != null && a.text.equals(b.text);
    }
}
