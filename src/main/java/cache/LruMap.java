package cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最多保存 maxSize 条的 LinkedHashMap；accessOrder 为 true 时按最近访问排序，超出后每次丢弃最久的
 * dropCount 条。
 */
public final class LruMap extends LinkedHashMap {
    final int maxSize;
    final int dropCount;

    public LruMap(int maxSize, float loadFactor, boolean accessOrder, int dropCount) {
        super(maxSize, loadFactor, accessOrder);
        this.maxSize = maxSize;
        this.dropCount = Math.max(1, dropCount);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() <= maxSize) return false;
        // 第一条由返回值删除，其余在这里删掉
        java.util.Iterator it = keySet().iterator();
        it.next();
        for (int i = 1; i < dropCount && it.hasNext(); i++) {
            it.next();
            it.remove();
        }
        return true;
    }
}
