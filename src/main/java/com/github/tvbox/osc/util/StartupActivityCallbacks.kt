package com.github.tvbox.osc.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock

/**
 * Capture activity creation / resume / first-frame for the startup timer.
 * Only the first activity we ever see is recorded; everything after is a no-op.
 */
class StartupActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The check and the write are not atomic; the guard relies on lifecycle callbacks arriving
        // on the main thread.
        if (StartupTrace.activityCreateMs != 0L) return
        StartupTrace.activityCreateMs = android.os.SystemClock.elapsedRealtime()
        StartupTrace.firstActivityName = activity.javaClass.simpleName
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (StartupTrace.activityResumeMs != 0L) return
        // A resume of any other activity is ignored, so resume and first frame belong to the
        // activity recorded in onCreate; with none recorded, any activity counts.
        if (StartupTrace.firstActivityName != null &&
            StartupTrace.firstActivityName != activity.javaClass.simpleName
        ) return
        StartupTrace.activityResumeMs = SystemClock.elapsedRealtime()

        // Watch the decor view for its first pre-draw to record the first frame.
        activity.window?.decorView?.viewTreeObserver?.addOnPreDrawListener(
            FirstFrameListener(activity.window.decorView)
        )
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
