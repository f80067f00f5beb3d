package app.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Fixed-size pool with an unbounded queue. While paused, workers block before starting each new
 * task, and tasks already running are not stopped.
 */
public final class PausableThreadPool extends ThreadPoolExecutor {
    public boolean paused;
    public final ReentrantLock pauseLock = new ReentrantLock();
    public final Condition resumed = pauseLock.newCondition();

    public PausableThreadPool(int threads) {
        super(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public final void pause() {
        ReentrantLock lock = pauseLock;
        lock.lock();
        try {
            paused = true;
        } finally {
            lock.unlock();
        }
    }

    public final void resume() {
        ReentrantLock lock = pauseLock;
        lock.lock();
        try {
            paused = false;
            resumed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void beforeExecute(Thread thread, Runnable runnable) {
        // The wait loops to survive spurious wakeups. On interrupt the flag is restored and the
        // task still runs.
        super.beforeExecute(thread, runnable);
        ReentrantLock lock = pauseLock;
        lock.lock();
        try {
            while (paused) resumed.await();
        } catch (InterruptedException ie) {
            thread.interrupt();
        } finally {
            lock.unlock();
        }
    }
}
