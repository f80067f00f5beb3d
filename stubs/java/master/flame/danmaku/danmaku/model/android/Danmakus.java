// Stand-in for master.flame.danmaku.danmaku.model.android.Danmakus (DanmakuFlameMaster, not
// served here): the comments kept sorted by time (or by the given comparator), the way the
// parsers hand them to the view.
package master.flame.danmaku.danmaku.model.android;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    public static final int ST_BY_TIME = 0;

    private final TreeSet<BaseDanmaku> items;

    public Danmakus() {
        this(ST_BY_TIME, false, null);
    }

    /**
     * sortType and duplicateMergingEnabled change nothing here: without a comparator the set is
     * always ordered by time, whereas DanmakuFlameMaster also offers other sort orders.
     */
    public Danmakus(int sortType, boolean duplicateMergingEnabled, BaseComparator comparator) {
        Comparator<BaseDanmaku> order = comparator != null ? comparator : new BaseComparator(duplicateMergingEnabled) {
            @Override
            public int compare(BaseDanmaku a, BaseDanmaku b) {
                int c = Long.compare(a.getTime(), b.getTime());
                return c != 0 ? c : Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
            }
        };
        items = new TreeSet<>(order);
    }

    @Override
    public boolean addItem(BaseDanmaku item) {
        return item != null && items.add(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
