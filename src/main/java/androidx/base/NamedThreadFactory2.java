/*
 * Hands threads to an executor, numbering them from a counter the caller owns, so factories given
 * the same counter share one sequence.
 */
package androidx.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named "name-N", N counted by the given counter.
 */
public final class NamedThreadFactory2 implements ThreadFactory {
    public final String name;
    public final AtomicInteger counter;

    public NamedThreadFactory2(String name, AtomicInteger counter) {
        this.name = name;
        this.counter = counter;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet numbers from one past the counter's value: a fresh counter at 0 gives
        // "name-1" first.
        Thread thread = new Thread(r, name + "-" + counter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
