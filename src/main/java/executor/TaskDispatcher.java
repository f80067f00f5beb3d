/*
 * Runs tasks on a fixed-size thread pool.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A small pool of background threads that end when idle.
 */
public final class TaskDispatcher implements Executor {

    public final ThreadPoolExecutor pool;

    public TaskDispatcher(int threads) {
        // Core size equals max size, so the pool never grows past threads, and extra tasks wait in
        // the unbounded queue.
        pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Even core threads end after 30 idle seconds.
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
