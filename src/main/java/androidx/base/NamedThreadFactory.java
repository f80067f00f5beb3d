package androidx.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of one search round: "search-POOL-N", N from the round's own counter; daemon, so a
 * round left running does not hold the process.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter;
    public final int poolId;

    public NamedThreadFactory(AtomicInteger counter, int poolId) {
        this.counter = counter;
        this.poolId = poolId;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "search-" + poolId + "-" + counter.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
