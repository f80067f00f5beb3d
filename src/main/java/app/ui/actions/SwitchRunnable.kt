/*
 * Runs one of many small deferred actions, chosen by kind, against a target that each branch casts
 * to the type it needs; a kind paired with the wrong target throws ClassCastException when run.
 * Instances are Runnables meant to be posted or scheduled, and each run performs one step and
 * keeps no state of its own. Branches such as the dialog and network-check ones record progress on
 * the target, so a repeated run behaves differently. Any kind outside 0 to 17 falls into the last
 * branch.
 */
package app.ui.actions

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.TextView
import app.audio.AudioOutput
import app.callbacks.Callback2
import app.compat.Assertions
import app.db.TimeTicker
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import app.events.EpisodeLoader
import app.fragments.GridFragment
import app.overlay.InfoOverlayView
import app.panel.PanelHolder
import app.panel.SeekStep
import app.player.ListenerAction
import app.player.PlayerCore
import app.playback2.PlayerController
import app.support.SettingsController
import app.util.AppUtils
import app.util.ToastObserver as Expirable
import app.util.HomeCallback
import app.util.NetworkChecker
import app.util.ScaleManager
import app.util.ScaledFrameLayout
import app.work.ScheduledTask
import com.github.tvbox.osc.App
import com.github.tvbox.osc.ui.activity.CastActivity
import com.github.tvbox.osc.ui.activity.SettingPlayerActivity
import com.github.tvbox.osc.ui.activity.VodActivity
import com.github.tvbox.osc.ui.custom.CustomSeekView
import com.github.tvbox.osc.ui.custom.CustomTitleView
import com.github.tvbox.osc.ui.custom.CustomVerticalGridView
import com.github.tvbox.osc.ui.dialog.DialogUtils
import com.github.tvbox.osc.ui.dialog.SourceStatusDialog
import com.tvbus.engine.TVCore
import java.text.SimpleDateFormat
import java.util.Date

class SwitchRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as SettingPlayerActivity).initData()
            1 -> (target as VodActivity).exitArmed = false
            // Zeroes the seek counter, then seeks relative to the current position and refreshes
            // progress and controls so they show the new point; for example, position 60000 with
            // offset 10000 seeks to 70000.
            2 -> {
                val step = target as SeekStep
                val n = step.offset
                val activity = step.activity as CastActivity
                activity.seekState.count = 0
                val player: PlayerController = activity.player
                player.seekTo(player.position() + n)
                activity.refreshProgress()
                activity.refreshControls()
            }
            3 -> (target as CustomSeekView).update()
            4 -> (target as CustomTitleView).busy = false
            // Shows the panel in a dialog at most once, and skips this entirely when the panel
            // already has a dialog or no activity is current.
            5 -> {
                val v = (target as PanelHolder).panel
                if (v.dialog == null && App.instance.currentActivity != null) {
                    // A View can have only one parent, so it is detached before becoming the
                    // dialog's content.
                    if (v.parent != null) {
                        (v.parent as ViewGroup).removeView(v)
                    }
                    val d = DialogUtils()
                    d.loadingDialog = AlertDialogBuilder(App.instance.currentActivity, 0)
                        .setView(v).create()
                    d.loadingDialog!!.setOnDismissListener(v as DialogInterface.OnDismissListener)
                    val attributes = d.loadingDialog!!.window!!.attributes
                    // The window takes 80% of each display dimension, so 1920x1080 becomes
                    // 1536x864, and nothing behind it is dimmed.
                    attributes.height = (AppUtils.getDisplayMetrics2().heightPixels * 0.8f).toInt()
                    attributes.width = (AppUtils.getDisplayMetrics2().widthPixels * 0.8f).toInt()
                    d.loadingDialog!!.window!!.attributes = attributes
                    d.loadingDialog!!.window!!.setDimAmount(0f)
                    d.loadingDialog!!.show()
                    // Storing the dialog makes later runs skip this branch, and the pending
                    // showTask is then cancelled.
                    v.dialog = d
                    App.cancelMainThread(v.showTask)
                }
            }
            6 -> ((target as GridFragment).binding.gridView as CustomVerticalGridView).setSelectedPosition(0)
            7 -> {
                val player = target as PlayerCore
                var sessionId = Assertions.getAudioManager(player.context).generateAudioSessionId()
                // An id of -1, AudioManager's error value, is mapped to 0.
                if (sessionId == -1) sessionId = 0
                val sessionHolder = player.audioSessionId
                // Only a changed id is stored and sent. The message goes to the front of the
                // internal player's queue, ahead of work already queued, and the wrapper is
                // recycled after sending.
                if (sessionHolder.current() as Int != sessionId) {
                    sessionHolder.update(sessionId)
                    val handler = player.internalPlayer.handler
                    val pending = handler.obtainMessage(40, sessionId, 0)
                    handler.target.sendMessageAtFrontOfQueue(pending.message)
                    pending.recycle()
                }
            }
            8 -> (target as Callback2).invoke()
            // The event is sent before the listeners are released, so they still receive it.
            9 -> {
                val loader = target as EpisodeLoader
                val eventTime = loader.currentEventTime()
                loader.sendEvent(eventTime, 1028, ListenerAction(eventTime, 8))
                loader.listeners.release()
            }
            10 -> (target as ScheduledTask).execute()
            11 -> {
                val dialog = target as SourceStatusDialog
                // Acts only on the thread stored in dialog.contextOrThread; on any other thread
                // the run does nothing.
                if (Thread.currentThread() === dialog.contextOrThread as Thread?) {
                    dialog.postAndDrain(-1, ListenerAction(18))
                }
            }
            12 -> {
                val output = target as AudioOutput
                // The monitor is reset only once idleTime reaches 300000; at 299999 nothing
                // happens.
                if (output.idleTime >= 300000L) {
                    output.monitor.reset()
                    output.idleTime = 0L
                }
            }
            13 -> InfoOverlayView.expireOldViews(target as InfoOverlayView)
            14 -> TVCore.a(target as TVCore)
            // Each tick sets the shared Date to now, refreshes the home callback, and formats the
            // time once for the text views below.
            15 -> {
                val ticker = target as TimeTicker
                val controller = ticker.controller as SettingsController
                val date = controller.playerController as Date?
                try {
                    // Any exception here, such as a null Date, silently ends the rest of this
                    // tick.
                    date!!.time = System.currentTimeMillis()

                    val callback = controller.panelBinding as HomeCallback?
                    callback?.refresh()

                    // Show the formatted current time on every visible text view that differs
                    val sdf = controller.root as SimpleDateFormat?
                    val timeString = sdf?.format(date)
                    for (textView in controller.inflater as List<TextView?>) {
                        if (textView != null && textView.isShown && timeString != null) {
                            if (!timeString.contentEquals(textView.text)) {
                                textView.text = timeString
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            16 -> ScaleManager.fitChildToContainer(target as ScaledFrameLayout)
            17 -> {
                val checker = target as NetworkChecker
                val activity = checker.activity
                // Checks only a live, unfinished, active checker whose pendingTime is
                // non-negative. Setting pendingTime to -1 first makes repeat runs skip until
                // something sets it to 0 or more again.
                if (!checker.finished && checker.active && activity != null && !activity.isFinishing && !activity.isDestroyed && checker.pendingTime >= 0L) {
                    checker.pendingTime = -1L
                    checker.check(activity)
                }
            }
            else -> (target as Expirable as InfoOverlayView).refresh()
        }
    }
}
