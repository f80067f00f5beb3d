// Stand-in for master.flame.danmaku.danmaku.model.IDanmakus (DanmakuFlameMaster, not served
// here): a set of comments and the comparator base that orders it.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;
import java.util.Comparator;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    int size();

    Collection<BaseDanmaku> getCollection();

    abstract class BaseComparator implements Comparator<BaseDanmaku> {
        protected boolean mDuplicateMergingEnable;

        public BaseComparator(boolean duplicateMergingEnabled) {
            mDuplicateMergingEnable = duplicateMergingEnabled;
        }
    }
}
