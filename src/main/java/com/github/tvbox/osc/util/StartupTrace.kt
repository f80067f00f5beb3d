package com.github.tvbox.osc.util

/**
 * Startup timing state. Each timestamp stays 0 until its moment is recorded.
 *   activityCreateMs : first activity onCreate
 *   activityResumeMs : first onResume of that activity
 *   firstFrameMs     : first pre-draw of that activity's decor view
 */
object StartupTrace {
    @Volatile @JvmField var processStartMs: Long = 0
    @Volatile @JvmField var appAttachMs: Long = 0
    /**
     * This and the next two hold SystemClock.elapsedRealtime() millis; 0 doubles as "not yet
     * recorded".
     */
    @Volatile @JvmField var activityCreateMs: Long = 0
    @Volatile @JvmField var activityResumeMs: Long = 0
    @Volatile @JvmField var firstFrameMs: Long = 0

    @JvmField @Volatile var tracing: Boolean = false

    /**
     * Simple name only, so same-named activities in different packages compare equal.
     */
    @Volatile
    @JvmField
    var firstActivityName: String? = null
}
