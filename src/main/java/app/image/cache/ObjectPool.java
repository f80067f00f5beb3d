/*
 * Pools objects in a deque guarded by the deque's own lock. acquire reuses a pooled item or makes
 * a new one, release keeps at most 10 items, and recycle clears a PoolEntry and queues it with no
 * cap.
 */
package app.image.cache;

import imageutil.CharTable;

import pooled.PoolEntry;

import java.util.ArrayDeque;

public final class ObjectPool {
    public final ArrayDeque pool;

    public ObjectPool(int mode) {
        switch (mode) {
            case 1: {
                char[] values = CharTable.values;
                this.pool = new ArrayDeque(0);
                return;
            }
            default:
                this.pool = new ArrayDeque();
                return;
        }
    }

    public PoolItem acquire() {
        synchronized (pool) {
            PoolItem item = (PoolItem) pool.poll();
            return item != null ? item : new PoolItem();
        }
    }

    public void release(PoolItem item) {
        synchronized (pool) {
            // When 10 items are already pooled, the released item is not kept.
            if (pool.size() < 10) {
                pool.offer(item);
            }
        }
    }

    public synchronized void recycle(PoolEntry entry) {
        // Clearing data and meta first keeps pooled entries from holding their old contents
        // reachable.
        entry.data = null;
        entry.meta = null;
        synchronized (pool) {
            this.pool.offer(entry);
        }
    }
}
