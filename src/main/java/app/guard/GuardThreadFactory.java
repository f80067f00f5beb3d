package app.guard;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Daemon worker threads, numbered per factory; kind names the pool. */
public final class GuardThreadFactory implements ThreadFactory {
    public final int kind;
    public final AtomicInteger count = new AtomicInteger();

    public GuardThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "guard-" + kind + "-" + count.incrementAndGet());
        // Probe threads must never keep the process alive.
        thread.setDaemon(true);
        return thread;
    }
}
