/*
 * Owns the cache of latency probes and a fixed pool of four threads with a 32-slot queue that runs
 * them; idle threads, core ones included, exit after 30 seconds.
 */
package app.speed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.guard.GuardThreadFactory;

public final class ProbeManager {
    // The three callback objects of the decompiled constructor; the probes never call them.
    public final Object local;
    public final Object remote;
    public final Object manager;
    public final ThreadPoolExecutor executor;
    /**
     * Access-ordered, so iteration runs from least to most recently used probe.
     */
    public final LinkedHashMap cache;
    public String activeProfile;
    public long generation;

    public ProbeManager(Object local, Object remote, Object manager) {
        this.cache = new LinkedHashMap(32, 0.75f, true);
        this.local = local;
        this.remote = remote;
        this.manager = manager;
        this.executor = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
                new ArrayBlockingQueue(32), new GuardThreadFactory(1));
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Bumps generation, cancels each cached probe, empties the cache and purges cancelled tasks
     * still waiting in the executor queue.
     */
    public final synchronized void reset() {
        this.generation++;
        for (LatencyProbe probe : (Collection<LatencyProbe>) this.cache.values()) {
            probe.cancel();
        }
        this.cache.clear();
        this.executor.purge();
    }
}
