package com.github.tvbox.osc.util

import android.util.Log

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loads classes ahead of time by name. A class that cannot be loaded is
 * logged and skipped instead of failing the caller.
 */
object EagerWarmup {
    @JvmField
    val warmedUp = AtomicBoolean(false)

    /**
     * Loads each named class, skipping any that fail to load.
     */
    @JvmStatic
    fun preloadClasses(vararg classNames: String) {
        for (name in classNames) {
            // Throwable, not Exception, so linkage errors and failing static initializers are
            // skipped too, since forName also initializes the class.
            try {
                Class.forName(name)
            } catch (t: Throwable) {
                Log.d("EagerWarmup", "skip $name: ${t.javaClass.simpleName}")
            }
        }
    }
}
