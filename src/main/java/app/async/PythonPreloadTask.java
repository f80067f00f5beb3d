/*
 * One task per Python site in a batch. The batch's tasks share the three counters, and each task
 * adds its result and elapsed time before it checks whether ok plus fail has reached siteCount.
 * The task that sees the full count logs the totals, marks preload finished and shuts the pool
 * down.
 */
package app.async;

import android.util.Log;

import com.github.tvbox.osc.bean.Site;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.PausableThreadPool;
import sync.SourceResolver;

/**
 * 预加载一个 Python 站点的爬虫并计数；最后一个站点结束时记下汇总、标记预加载完成并关闭线程池。
 * 令牌过期时不再加载。
 */
public final class PythonPreloadTask implements Runnable {
    public final VodConfig owner;
    public final int token;
    public final Site site;
    public final AtomicInteger okCount;
    public final AtomicInteger failCount;
    public final AtomicInteger totalTimeMs;
    public final int firstProbeTimeout;
    public final int siteCount;
    public final long batchStart;
    public final int parallelism;
    public final PausableThreadPool pool;

    public PythonPreloadTask(VodConfig owner, int token, Site site, AtomicInteger okCount, AtomicInteger failCount,
                             AtomicInteger totalTimeMs, int firstProbeTimeout, int siteCount, long batchStart,
                             int parallelism, PausableThreadPool pool) {
        this.owner = owner;
        this.token = token;
        this.site = site;
        this.okCount = okCount;
        this.failCount = failCount;
        this.totalTimeMs = totalTimeMs;
        this.firstProbeTimeout = firstProbeTimeout;
        this.siteCount = siteCount;
        this.batchStart = batchStart;
        this.parallelism = parallelism;
        this.pool = pool;
    }

    @Override
    public void run() {
        // A stale token returns before any counter changes, so this site is not counted toward
        // siteCount.
        if (owner.isStale(token)) return;
        long start = System.currentTimeMillis();
        try {
            SourceResolver.manager.getSpider(site.getKey(), site.getApi(), site.getExt(), site.getJar());
            okCount.incrementAndGet();
        } catch (Throwable e) {
            failCount.incrementAndGet();
            Log.w("VodConfig", "Python 站点预加载失败: " + site.getName() + " " + e);
        }
        // Per-site times are summed across tasks; the log sets this sum beside the wall time since
        // batchStart, so sum=12 s with wall=5 s shows that the sites overlapped.
        totalTimeMs.addAndGet((int) (System.currentTimeMillis() - start));
        // Example: with siteCount 3, a task that leaves ok=1, fail=1 sees 2 and returns; the next
        // one to finish makes 3 and ends the batch.
        if (okCount.get() + failCount.get() < siteCount) return;
        Log.i("VodConfig", "Python 预加载结束: ok=" + okCount.get() + ", fail=" + failCount.get()
                + ", sum=" + VodConfig.formatSeconds(totalTimeMs.get())
                + ", wall=" + VodConfig.formatSeconds(System.currentTimeMillis() - batchStart)
                + ", parallelism=" + parallelism + ", firstProbeTimeout=" + firstProbeTimeout);
        PythonLoader.onPreloadFinished();
        pool.shutdown();
    }
}
