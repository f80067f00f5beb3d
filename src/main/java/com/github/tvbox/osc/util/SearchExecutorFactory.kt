package com.github.tvbox.osc.util

import androidx.base.NamedThreadFactory

import com.orhanobut.hawk.Hawk

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Factory for per-round search ExecutorService.
 * Thread count is configurable via Hawk "search_thread_count" (default 24, clamped to 1..64).
 */
object SearchExecutorFactory {

    @JvmField
    val poolSequence = AtomicInteger(0)

    /**
     * Create a fresh ExecutorService for one search round.
     */
    @JvmStatic
    fun createSearchExecutor(): ExecutorService {
        // Each call gets a new pool id and its own thread counter starting at 0.
        val poolId = poolSequence.incrementAndGet()
        val threadCounter = AtomicInteger(0)
        val factory = NamedThreadFactory(threadCounter, poolId)
        val threadCount = Hawk.get("search_thread_count", 24)
        // A stored value outside 1..64 is clamped, e.g. 0 gives one thread and 100 gives 64.
        return Executors.newFixedThreadPool(threadCount.coerceIn(1, 64), factory)
    }
}
