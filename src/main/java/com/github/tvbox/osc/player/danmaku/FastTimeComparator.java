package com.github.tvbox.osc.player.danmaku;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

/**
 * Orders danmaku by time, then by index, then by identity hash, so that two
 * distinct items are always strictly ordered (unless duplicate merging treats
 * them as equal).
 */
final class FastTimeComparator extends IDanmakus.BaseComparator {
    public FastTimeComparator(boolean enableDuplicateMerging) {
        super(enableDuplicateMerging);
    }

    @Override
    public final int compare(BaseDanmaku o1, BaseDanmaku o2) {
        // null sorts before any item.
        if (o1 == o2) return 0;
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        // Checked before time, so duplicates compare equal even at different times.
        if (mDuplicateMergingEnable && DanmakuUtils.isDuplicate(o1, o2)) {
            return 0;
        }
        int timeCmp = Long.compare(o1.getTime(), o2.getTime());
        if (timeCmp != 0) return timeCmp;
        // Equal times fall back to index, then to identity hash.
        int idxCmp = Integer.compare(o1.index, o2.index);
        if (idxCmp != 0) return idxCmp;
        // Last resort: identityHashCode keeps distinct items apart.
        return Integer.compare(System.identityHashCode(o1), System.identityHashCode(o2));
    }
}
