/*
 * Keeps process-wide playback counters and timing samples in memory and turns them into text on
 * demand. Callers go through the shared instance. countEvent adds to a total per Counter and, when
 * a site key is given, to a per-site copy. recordTiming folds a millisecond sample into a per-key
 * TimingStat, while snapshot and topSitesByFailure only read these maps. Entries are created on
 * first use with putIfAbsent, so concurrent first writers end up sharing one object. Nothing is
 * removed or reset, so all figures cover the time since the instance was built.
 */
package com.github.tvbox.osc.metrics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 播放链路事件计数器与耗时样本，纯内存、零日志 IO。
 *
 * <p>用 {@link AtomicLong} + {@link ConcurrentHashMap} 实现无锁累加；
 * {@link #snapshot()} 一次性输出“当前进程运行至今”的概览（事件次数、耗时统计）。
 * 事件可额外按字符串 key（站点 key）分组累加。
 */
public final class PlaybackMetrics {

    /**
     * 单例，全局唯一计数器集合。
     */
    public static final PlaybackMetrics instance = new PlaybackMetrics();

    /**
     * 计数器枚举：每条事件对应 snapshot 中的一项。
     */
    public enum Counter {
        // === 播放结果 ===
        playStart, playFirstFrame, playFailedFinal,
        // === Spider 调用 ===
        spiderHit, spiderTimeout, spiderSoftTimeout, spiderEmptyBody, spiderError,
        // === 嗅探窗口与检查 ===
        sniffWindowOpen, sniffDispatch, sniffMainFrameError, sniffPageFinishedTimeout,
        // === 兜底链路 ===
        parseFallbackChain, fallbackDirect, tryNextFlag, tryCrossSiteSwitch,
        // === 不可恢复错误 ===
        fastSwitchNonRecoverable, nonRecoverableJxAttempt, probeSegmentFatal, probePlaylistFatal,
        // === 自动重试 ===
        autoRetrySameUrl, autoRetryFromSniffer
    }

    /**
     * Totals per event. A Counter has an entry only after it has been counted once, and getCount
     * reads a missing entry as 0.
     */
    public final ConcurrentHashMap<Counter, AtomicLong> counters = new ConcurrentHashMap<>();
    /**
     * Per-site counts, keyed first by site key and then by Counter. Only non-empty site keys ever
     * reach this map.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<Counter, AtomicLong>> keyedCounters = new ConcurrentHashMap<>();
    /**
     * Timing stats keyed by whatever string is passed to recordTiming.
     */
    public final ConcurrentHashMap<String, TimingStat> timings = new ConcurrentHashMap<>();
    /**
     * Base for uptime, taken from elapsedRealtime, so snapshot's uptimeMs is not shifted by
     * wall-clock changes.
     */
    public final long startTimeMs = SystemClock.elapsedRealtime();

    /**
     * 总体计数自增，并在 siteKey 非空时按站点 key 累加。
     *
     * @param counter 事件枚举
     * @param siteKey 站点 key，可为 null 或空字符串（此时只累加总数）
     */
    public final void countEvent(Counter counter, String siteKey) {
        AtomicLong totalCounter = counters.get(counter);
        if (totalCounter == null) {
            AtomicLong created = new AtomicLong();
            // If another thread inserted first, putIfAbsent returns that thread's counter and it
            // is used instead, so no increment lands on a discarded AtomicLong.
            AtomicLong raced = counters.putIfAbsent(counter, created);
            totalCounter = (raced == null) ? created : raced;
        }
        totalCounter.incrementAndGet();
        // Null and empty keys stop here, so keyedCounters never holds them.
        if (siteKey == null || siteKey.isEmpty()) {
            return;
        }
        // Same get-then-putIfAbsent pattern one level down: first the site's map, then the counter
        // inside it.
        ConcurrentHashMap<Counter, AtomicLong> siteCounter = keyedCounters.get(siteKey);
        if (siteCounter == null) {
            siteCounter = new ConcurrentHashMap<>();
            ConcurrentHashMap<Counter, AtomicLong> racedSite =
                    keyedCounters.putIfAbsent(siteKey, siteCounter);
            siteCounter = (racedSite == null) ? siteCounter : racedSite;
        }
        AtomicLong siteEventCounter = siteCounter.get(counter);
        if (siteEventCounter == null) {
            AtomicLong created = new AtomicLong();
            AtomicLong raced = siteCounter.putIfAbsent(counter, created);
            siteEventCounter = (raced == null) ? created : raced;
        }
        siteEventCounter.incrementAndGet();
    }

    /**
     * 记录一段耗时样本（毫秒），累计次数、总耗时与最大值。
     *
     * @param siteKey  站点 key
     * @param spentMs  耗时毫秒，负值会被忽略
     */
    public final void recordTiming(String siteKey, long spentMs) {
        // Negative spans are dropped before any stat is created, so a key seen only with negative
        // values never appears in snapshot.
        if (spentMs < 0) {
            return;
        }
        // ConcurrentHashMap rejects null keys, so a null siteKey throws NullPointerException here
        // instead of being skipped as in countEvent.
        TimingStat stat = timings.get(siteKey);
        if (stat == null) {
            TimingStat created = new TimingStat();
            TimingStat raced = timings.putIfAbsent(siteKey, created);
            stat = (raced == null) ? created : raced;
        }
        // count, totalMs and maxMs are updated separately, so a concurrent reader can see a count
        // that already includes a sample whose time is not yet added.
        stat.count.incrementAndGet();
        stat.totalMs.addAndGet(spentMs);
        // 无锁更新最大值
        AtomicLong maxRef = stat.maxMs;
        long observed;
        // The loop retries only while the sample beats the current max and another thread changed
        // it in between. With max 120, a sample of 300 sets 300 and a sample of 80 leaves 120.
        do {
            observed = maxRef.get();
            if (spentMs <= observed) {
                break;
            }
        } while (!maxRef.compareAndSet(observed, spentMs));
    }

    /**
     * 返回当前进程内累计事件概览的单行字符串：运行时长、各事件总数，以及各 key 的次数、平均与最大耗时。
     */
    public final String snapshot() {
        StringBuilder sb = new StringBuilder(512);
        sb.append("{uptimeMs=").append(SystemClock.elapsedRealtime() - startTimeMs);
        // Every Counter is printed in enum declaration order, including those still at 0.
        for (Counter counter : Counter.values()) {
            sb.append(", ").append(counter.name()).append('=')
              .append(getCount(counters, counter));
        }
        sb.append(", timings={");
        boolean first = true;
        // Timing keys come out in the map's iteration order, which is not sorted.
        for (Map.Entry<String, TimingStat> entry : timings.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            TimingStat stat = entry.getValue();
            long count = stat.count.get();
            long total = stat.totalMs.get();
            long max = stat.maxMs.get();
            // Integer average: n=3 with totalMs=1000 gives avg=333. count can read 0 if another
            // thread has created the stat but not yet counted it, hence the guard.
            long avg = count == 0 ? 0 : total / count;
            sb.append(entry.getKey())
              .append(":{n=").append(count)
              .append(",avg=").append(avg)
              .append(",max=").append(max)
              .append('}');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * 按失败率（千分比）降序列出前 topN 个站点的起播、首帧与最终失败次数。
     */
    public final String topSitesByFailure(int topN) {
        // Copies the entries into a list so they can be sorted.
        ArrayList<Map.Entry<String, ConcurrentHashMap<Counter, AtomicLong>>> entries =
                new ArrayList<>(keyedCounters.entrySet());
        // Compares B against A for descending order. Ties keep the copied order, because List.sort
        // is stable, but that order comes from the map's unordered iteration.
        entries.sort(new Comparator<Map.Entry<String, ConcurrentHashMap<Counter, AtomicLong>>>() {
            @Override
            public int compare(Map.Entry<String, ConcurrentHashMap<Counter, AtomicLong>> a,
                               Map.Entry<String, ConcurrentHashMap<Counter, AtomicLong>> b) {
                long startA = getCount(a.getValue(), Counter.playStart);
                long failA = getCount(a.getValue(), Counter.playFailedFinal);
                // Failure rate in per mille using integer math: 3 failures over 8 starts gives
                // 375. A site with no playStart scores 0 and ranks alongside sites that never
                // failed.
                long failRateA = startA <= 0 ? 0 : failA * 1000 / startA;
                long startB = getCount(b.getValue(), Counter.playStart);
                long failB = getCount(b.getValue(), Counter.playFailedFinal);
                long failRateB = startB > 0 ? failB * 1000 / startB : 0;
                // 失败率降序
                return Long.compare(failRateB, failRateA);
            }
        });
        StringBuilder sb = new StringBuilder(512);
        sb.append('[');
        // A topN larger than the number of sites is capped, and zero or a negative value yields
        // [].
        int limit = Math.min(topN, entries.size());
        for (int i = 0; i < limit; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Map.Entry<String, ConcurrentHashMap<Counter, AtomicLong>> entry = entries.get(i);
            ConcurrentHashMap<Counter, AtomicLong> counterMap = entry.getValue();
            // start, ok and fail are printed, but the per-mille rate used for ranking is not.
            sb.append('{').append(entry.getKey()).append(":start=")
              .append(getCount(counterMap, Counter.playStart))
              .append(",ok=").append(getCount(counterMap, Counter.playFirstFrame))
              .append(",fail=").append(getCount(counterMap, Counter.playFailedFinal))
              .append('}');
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Shared read helper: a counter that was never incremented has no entry and reads as 0.
     */
    public static long getCount(ConcurrentHashMap<Counter, AtomicLong> map, Counter counter) {
        AtomicLong atomic = map.get(counter);
        return atomic == null ? 0 : atomic.get();
    }

    /**
     * 单个 key 的耗时统计。
     */
    public static final class TimingStat {
        /**
         * All three start at 0. recordTiming fills them, and snapshot derives the average from
         * count and totalMs.
         */
        public final AtomicLong count = new AtomicLong();
        public final AtomicLong totalMs = new AtomicLong();
        public final AtomicLong maxMs = new AtomicLong();
    }
}
