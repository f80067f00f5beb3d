/*
 * Holds resources in a size-weighted LRU cache, hands evicted ones to the owner's recycler, and
 * shrinks capacity on memory-trim levels. sizeOf gives each entry its weight, entryRemoved runs as
 * entries leave, and trimMemory changes capacity through resize.
 */
package app.image.cache;

import imageutil.SizedLruCache;

import engine.MemoryOwner;
import engine.Resource;

/**
 * 内存资源 LRU 缓存，以资源大小作为权重。
 */
public final class BitmapLruCache extends SizedLruCache {

    /**
     * Must be set before evicted resources can reach a recycler; while it is null, removed entries
     * are just dropped.
     */
    public CacheOwner owner;

    public BitmapLruCache(long maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(Object item) {
        Resource value = (Resource) item;
        // A null item still weighs 1, so it counts against capacity.
        return (value == null) ? 1 : value.getSize();
    }

    @Override
    public final void entryRemoved(Object key, Object item) {
        Resource oldValue = (Resource) item;
        CacheOwner currentOwner = this.owner;
        if (currentOwner != null && oldValue != null) {
            ((MemoryOwner) currentOwner).resourceRecycler.discard(oldValue, true);
        }
    }

    public final void trimMemory(int level) {
        // Level 40 or above empties the cache. Levels 20 and up, and 15, halve capacity, for
        // example 100 MB to 50 MB. Any other level, such as 10, changes nothing.
        if (level >= 40) {
            resize(0L);
        } else if (level >= 20 || level == 15) {
            long currentMax;
            // maxSize is read under the cache's own lock, so resize starts from a consistent
            // value.
            synchronized (this) {
                currentMax = this.maxSize;
            }
            resize(currentMax / 2L);
        }
    }
}
