/*
 * Tracks cache spans in an ordered set with a running byte total, and removes the first spans from
 * a SimpleCache until the total plus the requested bytes fits maxBytes. The evict loop changes
 * neither the set nor the total itself; it ends only when removeSpan leads to onSpanRemoved
 * shrinking them, or when the set is empty.
 */
package app.player;

import compare.FileComparator;

import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheSpan;
import androidx.media3.datasource.cache.SimpleCache;

import java.util.TreeSet;

public final class LeastRecentlyUsedCacheEvictor {
    public long currentBytes;
    /**
     * The first element in FileComparator(18) order is the one evicted.
     */
    public final TreeSet spans = new TreeSet(new FileComparator(18));
    /**
     * Unlimited by default, so evict removes nothing until a limit is set.
     */
    public long maxBytes = Long.MAX_VALUE;

    public final void onSpanAdded(Cache cache, CacheSpan span) {
        // A span already present is not counted twice.
        if(this.spans.add(span)) {
            this.currentBytes += span.length;
        }

        // Each add is followed by eviction down to the current limit.
        this.evict(cache, 0L);
    }

    public final void onSpanRemoved(CacheSpan span) {
        if(this.spans.remove(span)) {
            this.currentBytes -= span.length;
        }
    }

    public final void evict(Cache cache, long requiredBytes) {
        while(true) {
            if(this.currentBytes + requiredBytes <= this.maxBytes) {
                break;
            }

            if(this.spans.isEmpty()) {
                break;
            }
            CacheSpan oldest = (CacheSpan) this.spans.first();
            SimpleCache simpleCache = (SimpleCache) cache;
            synchronized (simpleCache) {
                simpleCache.removeSpan(oldest);
            }
        }
    }
}
