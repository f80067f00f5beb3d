/*
 * On the decor view's first pre-draw, stores the time in StartupTrace once, posts a
 * FirstFrameCallback, then unregisters itself.
 */
package com.github.tvbox.osc.util

import android.view.View
import android.view.ViewTreeObserver

import androidx.base.FirstFrameCallback

class FirstFrameListener(val decorView: View) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (StartupTrace.firstFrameMs == 0L) {
            StartupTrace.firstFrameMs = android.os.SystemClock.elapsedRealtime()
            // Follow up with a Choreographer frame callback after the first pre-draw.
            android.view.Choreographer.getInstance().postFrameCallback(FirstFrameCallback(1))
        }
        decorView.viewTreeObserver.removeOnPreDrawListener(this)
        // Returning true lets this frame draw as normal.
        return true
    }
}
