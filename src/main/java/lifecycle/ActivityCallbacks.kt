/*
 * Routes Android activity lifecycle events by kind. For kind 0 the target is the App: its
 * currentActivity is set on create, start and resume, and cleared on pause, stop and destroy only
 * when the leaving activity is the current one. Any other kind only forwards creation to an
 * ActivityAction and ignores every later event. With kind 0, one shared InfoOverlayView is rebuilt
 * for each newly resumed activity and attached to its content view. It is detached again when that
 * activity pauses or is destroyed, and SelectionCallback activities are counted up on create and
 * down on destroy.
 */
package lifecycle

import action.ActivityAction
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.async.AppHolder
import async.AppHolderData
import com.github.tvbox.osc.App
import com.github.tvbox.osc.ui.dialog.SelectionCallback
import app.overlay.InfoOverlayView
import app.settings.RefreshTask
import app.speed.SpeedCore
import app.util.OperatorUrlUtils
import util.OverlayRegistry

class ActivityCallbacks(val kind: Int, val target: Any) : Application.ActivityLifecycleCallbacks {

    private fun ignoreActivity(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Any kind other than 0 requires target to be an ActivityAction, otherwise the cast throws
        // ClassCastException.
        when (kind) {
            0 -> {
                if (
                    activity is SelectionCallback
                ) {
                    // Counts open SelectionCallback activities; onActivityDestroyed decrements
                    // this count.
                    val app = target as App
                    app.activityCount++
                    val items = AppHolderData.items
                    AppHolder.shared.setPythonPaused(true)
                }

                activity.let {
                    val thisApp = target as App
                    // Compares against App.instance rather than target, so App.instance must
                    // already be set when the first activity is created or the !! throws.
                    if (it != App.instance!!.currentActivity) {
                        thisApp.currentActivity = it
                    }
                }
            }
            else -> (target as ActivityAction).invoke(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        when (kind) {
            0 -> {
                val target = target as App
                // Clears only when the destroyed activity is still current, so destroying a
                // background activity keeps the foreground one referenced.
                if (activity == App.instance!!.currentActivity) {
                    target.currentActivity = null
                }
                val currentOverlay = InfoOverlayView.instance
                if (currentOverlay != null) {
                    // Identity check: the overlay is removed only if it was built with this
                    // activity as its context; an overlay owned by another activity stays
                    // attached.
                    if (currentOverlay.getContext() === activity) {
                        val parent = currentOverlay.parent
                        if (parent is ViewGroup) {
                            parent.removeView(currentOverlay)
                        }
                    }
                }
                if (activity is SelectionCallback) {
                    // Clamped at zero, so an unmatched destroy with count 0 gives max(0, -1) = 0
                    // instead of a negative count.
                    target.activityCount = Math.max(0, target.activityCount - 1)
                    // The refresh is posted only when the app is no longer in the foreground.
                    if (!App.isForeground()) {
                        App.runOnMainThread(RefreshTask(2))
                    }
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        when (kind) {
            0 -> {
                val target = target as App
                // Pausing a non-current activity changes nothing here; only the current one is
                // cleared and triggers the refresh.
                if (activity == App.instance!!.currentActivity) {
                    target.currentActivity = null
                    val operatorHostCache = OperatorUrlUtils.operatorHostCache
                    App.runOnMainThread(RefreshTask(23))
                }
                val currentOverlay = InfoOverlayView.instance
                if (currentOverlay != null) {
                    if (currentOverlay.getContext() === activity) {
                        val parent = currentOverlay.parent
                        if (parent is ViewGroup) {
                            parent.removeView(currentOverlay)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        when (kind) {
            0 -> {
                if (activity != App.instance!!.currentActivity) {
                    (target as App).currentActivity = activity
                }

                val currentOverlay = InfoOverlayView.instance
                // Builds a new overlay when none exists or the existing one belongs to another
                // activity; the old one is first detached, dropped from OverlayRegistry and
                // emptied.
                if (currentOverlay == null || currentOverlay.getContext() !== activity) {
                    currentOverlay?.let {
                        val parent = it.getParent()
                        if (parent is ViewGroup) {
                            parent.removeView(it)
                        }
                        OverlayRegistry.activeViews.remove(currentOverlay)
                        val count = currentOverlay.getChildCount() - 1
                        if (count >= 0) {
                            // Walks the children from the last index down, passing each to
                            // recycleView before removeAllViews; with 3 children count is 2, so
                            // indices 2, 1 and 0 are recycled.
                            for (i in count downTo 0) {
                                currentOverlay.recycleView(currentOverlay.getChildAt(i))
                            }
                        }

                        currentOverlay.removeAllViews()
                        currentOverlay.recycledViews.clear()
                    }
                    InfoOverlayView.instance = InfoOverlayView(activity)
                }

                val currentOverlay2 = InfoOverlayView.instance
                val rootView =
                    activity.findViewById<ViewGroup>(android.R.id.content)
                if (currentOverlay2 != null) {
                    // Attaches only when the content root exists and is not already the parent, so
                    // resuming the same activity again does not add the view twice.
                    if (rootView != null && currentOverlay2.getParent() !== rootView) {
                        val parent2 = currentOverlay2.getParent()
                        if (parent2 is ViewGroup) {
                            parent2.removeView(currentOverlay2)
                        }

                        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                        // Anchors the overlay to the bottom start corner.
                        layoutParams.gravity = Gravity.BOTTOM or Gravity.START
                        // The 12 dp left and 80 dp bottom margins are converted to pixels by the
                        // overlay's own dpToPx.
                        layoutParams.leftMargin = currentOverlay2.dpToPx(12)
                        layoutParams.bottomMargin = currentOverlay2.dpToPx(80)
                        rootView.addView(currentOverlay2, layoutParams)
                        currentOverlay2.setElevation(
                            currentOverlay2.dpToPx(12).toFloat()
                        )
                        currentOverlay2.refresh()
                    }
                }

                val operatorHostCache = OperatorUrlUtils.operatorHostCache
                // Posted on every kind-0 resume, whether or not the overlay changed.
                App.runOnMainThread(RefreshTask(23))

                SpeedCore.ensureFreshResources()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        when (kind) {
            0 -> {
            }
            else -> Unit
        }
    }

    override fun onActivityStarted(activity: Activity) {
        when (kind) {
            0 -> {
                // Start and resume both set currentActivity, so whichever runs second finds it
                // already set and does nothing.
                if (activity != App.instance!!.currentActivity) {
                    (target as App).currentActivity = activity
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        when (kind) {
            0 -> {
                // If pause already cleared currentActivity, this comparison against null is false
                // and nothing changes.
                if (activity == App.instance!!.currentActivity) {
                    (target as App).currentActivity = null
                }
            }
        }
    }
}
