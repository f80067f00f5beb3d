/*
 * Routes callbacks to an owner object whose type depends on the method called. Audio sink events
 * go to the owner cast to b_2 when kind is 8, or to a CodecAudioRenderer for any other kind;
 * insets go to a CoordinatorLayout, permission requests to a HostActivity, and OkHttp results to a
 * NameNormalizer. Most audio events are wrapped in a task and posted to the Handler of an event
 * dispatcher taken from the owner, so listeners run later on that Handler's thread; the rest only
 * set a flag on the owner. Every method casts owner, so an owner of the wrong type throws
 * ClassCastException.
 */
package app.dispatch2

import android.os.Build
import android.os.Handler
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.action.DeferredAction
import app.audio.AudioTrackConfig
import app.audio.CodecAudioRenderer
import app.audio.SinkErrorTask
import app.audio.TrackConfigTask
import app.common.LogUtil
import app.host.HostActivity
import app.media.DetailFragment
import app.notify.UnderrunTask
import app.permissions.LayoutInflaterHelper
import app.signals.FlagTask
import app.tasks.NameNormalizer
import app.ui.actions.PositionTask
import java.io.IOException
import java.util.LinkedHashSet
import java.util.logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Only the audio methods read kind, and they only compare it with 8; owner is a var, so the target
 * can be replaced after construction.
 */
class DelegatingHandler(
    val kind: Int,
    var owner: Any? = null
) : Callback, OnApplyWindowInsetsListener {
    /**
     * Creates kind 2 with a java.util.logging Logger, named by the argument, as owner.
     */
    constructor(name: String) : this(
        2,
        Logger.getLogger(name)
    )

    private fun onDummyEvent1() {}
    private fun onDummyEvent2() {}

    /**
     * Acts only when the insets differ from the ones already stored on the layout: it stores them
     * and a flag, chooses whether the layout skips drawing, and requests a new layout. Repeated
     * identical insets change nothing, and the insets are returned unconsumed in both cases.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val owner = owner as CoordinatorLayout
        if (owner.x_3 != insets) {
            owner.x_3 = insets
            val hasTopInsets = insets.d() > 0
            owner.y_3 = hasTopInsets
            // The flag is true only when insets.d() is positive, and drawing stays on if the flag
            // is set or a background exists; for example d() = 0 with no background turns drawing
            // off, while d() = 24 keeps it on.
            owner.setWillNotDraw(!hasTopInsets && owner.background == null)
            val impl = insets.a
            if (!impl.m()) {
                val count = owner.childCount
                var i = 0
                while (i < count) {
                    val child = owner.getChildAt(i)
                    if (child.fitsSystemWindows && (child.layoutParams as CoordinatorLayout.LayoutParams).a != null && impl.m()) {
                        break
                    }
                    i++
                }
            }
            owner.requestLayout()
        }
        return insets
    }

    /**
     * Kind 8 calls v() on the owner, and every other kind flushes the CodecAudioRenderer.
     */
    fun flush() {
        when (kind) {
            8 -> (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).v()
            else -> (owner as CodecAudioRenderer).flush()
        }
    }

    /**
     * Posts the value as DeferredAction(..., 12) to the dispatcher Handler; when that Handler is
     * null, the event is dropped.
     */
    fun onPositionUpdate(pos: Int) {
        when (kind) {
            8 -> {
                val t = (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).D
                (t.handler as Handler?)?.post(DeferredAction(t, pos, 12))
            }
            else -> {
                val sdkInt = Build.VERSION.SDK_INT
                val owner = owner as CodecAudioRenderer
                // On API level 35 and above, the renderer's positionListener, if set, is also
                // updated directly, before the posted event runs.
                if (sdkInt >= 35) {
                    owner.positionListener?.update(pos)
                }
                val t = owner.eventDispatcher
                (t.handler as Handler?)?.post(DeferredAction(t, pos, 12))
            }
        }
    }

    /**
     * The log line uses a tag that matches the renderer type and is written even when no Handler
     * exists to post the SinkErrorTask.
     */
    fun onAudioSinkError(exception: Exception) {
        when (kind) {
            8 -> {
                LogUtil.error("DecoderAudioRenderer", "Audio sink error", exception)
                val t = (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).D
                (t.handler as Handler?)?.post(SinkErrorTask(t, exception, 1))
            }
            else -> {
                LogUtil.error("MediaCodecAudioRenderer", "Audio sink error", exception)
                val t = (owner as CodecAudioRenderer).eventDispatcher
                (t.handler as Handler?)?.post(SinkErrorTask(t, exception, 1))
            }
        }
    }

    /**
     * Posts the same TrackConfigTask as onAudioOutputStarted; the only difference is the last
     * argument, 1 here and 0 there, which is what lets the task tell the two events apart.
     */
    fun onAudioOutputChanged(audioTrackConfig: AudioTrackConfig) {
        when (kind) {
            8 -> {
                val t = (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).D
                (t.handler as Handler?)?.post(TrackConfigTask(t, audioTrackConfig, 1))
            }
            else -> {
                val t = (owner as CodecAudioRenderer).eventDispatcher
                (t.handler as Handler?)?.post(TrackConfigTask(t, audioTrackConfig, 1))
            }
        }
    }

    fun onAudioOutputStarted(audioTrackConfig: AudioTrackConfig) {
        when (kind) {
            8 -> {
                val t = (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).D
                (t.handler as Handler?)?.post(TrackConfigTask(t, audioTrackConfig, 0))
            }
            else -> {
                val t = (owner as CodecAudioRenderer).eventDispatcher
                (t.handler as Handler?)?.post(TrackConfigTask(t, audioTrackConfig, 0))
            }
        }
    }

    /**
     * Kind 8 ignores this; for other kinds, the renderer's wakeupListener is woken if one is
     * present.
     */
    fun onRenderStopped() {
        when (kind) {
            8 -> {}
            else -> {
                val handlerHolder = (owner as CodecAudioRenderer).wakeupListener
                handlerHolder?.wakeUp()
            }
        }
    }

    /**
     * Marks the wakeupListener's target as started; nothing happens with kind 8 or when no
     * listener is set.
     */
    fun onRenderStarted() {
        when (kind) {
            8 -> {}
            else -> {
                val handlerHolder = (owner as CodecAudioRenderer).wakeupListener
                if (handlerHolder != null) {
                    handlerHolder.target.rendererStarted = true
                }
            }
        }
    }

    /**
     * The flag is set synchronously on the calling thread, and listeners learn the position later
     * through the posted PositionTask.
     */
    fun onPositionSet(position: Long) {
        when (kind) {
            8 -> {
                val impl = owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2
                impl.b0 = true
                val host = impl.D
                (host.handler as Handler?)?.post(PositionTask(host, position, 1))
            }
            else -> {
                val impl = owner as CodecAudioRenderer
                impl.positionSet = true
                val host = impl.eventDispatcher
                (host.handler as Handler?)?.post(PositionTask(host, position, 1))
            }
        }
    }

    /**
     * Only raises a flag for the owner to read; no event is posted. onStreamEnded works the same
     * way.
     */
    fun onDrainingStarted() {
        when (kind) {
            8 -> (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).U = true
            else -> (owner as CodecAudioRenderer).drainingStarted = true
        }
    }

    fun onStreamEnded() {
        when (kind) {
            8 -> (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).a0 = true
            else -> (owner as CodecAudioRenderer).streamEnded = true
        }
    }

    fun onMuteChanged(newMute: Boolean) {
        when (kind) {
            8 -> {
                val t = (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).D
                (t.handler as Handler?)?.post(FlagTask(t, newMute, 3))
            }
            else -> {
                val t = (owner as CodecAudioRenderer).eventDispatcher
                (t.handler as Handler?)?.post(FlagTask(t, newMute, 3))
            }
        }
    }

    /**
     * UnderrunTask takes bufferSize before bufferSizeMs, which is the reverse of this method's
     * parameter order, so keep the arguments in this order when editing.
     */
    fun onUnderrun(bufferSizeMs: Long, bufferSize: Int, elapsedSinceLastFeed: Long) {
        when (kind) {
            8 -> {
                val t = (owner as io.github.anilbeesetti.nextlib.media3ext.ffdecoder.b_2).D
                (t.handler as Handler?)?.post(UnderrunTask(t, bufferSize, bufferSizeMs, elapsedSinceLastFeed, 1))
            }
            else -> {
                val t = (owner as CodecAudioRenderer).eventDispatcher
                (t.handler as Handler?)?.post(UnderrunTask(t, bufferSize, bufferSizeMs, elapsedSinceLastFeed, 1))
            }
        }
    }

    // Splits the requested permissions into normal and special ones
    fun createPermissionRequest(vararg permissions: String): DetailFragment {
        // Both groups are LinkedHashSets filled in request order, so the order is kept and
        // duplicates collapse.
        val requested = permissions.toList()
        val normal = LinkedHashSet<String>()
        val special = LinkedHashSet<String>()
        val sdkInt = Build.VERSION.SDK_INT
        // owner must be a HostActivity, and its targetSdkVersion decides the two moves below.
        val activity = owner as HostActivity

        val targetSdkVersion: Int
        val ai = activity.applicationInfo
        targetSdkVersion = ai.targetSdkVersion

        for (permission in requested) {
            // A permission counts as special only if LayoutInflaterHelper.specialPermissions lists
            // it; every other permission is normal.
            val isSpecial = LayoutInflaterHelper.specialPermissions.contains(permission)
            (if (isSpecial) special else normal).add(permission)
        }
        // && binds tighter than ||, so background location becomes normal on API 29 for any
        // target, or on API 30 when the target is below 30. For example, API 30 with target 29
        // moves it, while API 30 with target 30, or API 31, keeps it special.
        if (special.contains("android.permission.ACCESS_BACKGROUND_LOCATION") && (sdkInt == 29 || sdkInt == 30 && targetSdkVersion < 30)) {
            special.remove("android.permission.ACCESS_BACKGROUND_LOCATION")
            normal.add("android.permission.ACCESS_BACKGROUND_LOCATION")
        }
        // Notification permission becomes normal only when both the device API level and the
        // target are at least 33; if either is 32 or lower, it stays special.
        if (special.contains("android.permission.POST_NOTIFICATIONS") && sdkInt >= 33 && targetSdkVersion >= 33) {
            special.remove("android.permission.POST_NOTIFICATIONS")
            normal.add("android.permission.POST_NOTIFICATIONS")
        }
        // The fragment starts with requestCode -1, empty result sets and no target fragment; it is
        // only configured here, not added or shown.
        val fragment = DetailFragment().apply {
            requestCode = -1
            grantedPermissions = LinkedHashSet()
            deniedPermissions = LinkedHashSet()
            permanentDeniedPermissions = LinkedHashSet()
            tempPermanentDeniedPermissions = LinkedHashSet()
            LinkedHashSet<String>()
            forwardPermissions = LinkedHashSet()
            tempDeniedPermissions = LinkedHashSet()
            hostActivity = activity
            targetFragment = null
            normalPermissions = normal
            specialPermissions = special
        }
        return fragment
    }

    /**
     * OkHttp calls this and onResponse on its own worker threads rather than the main thread, and
     * both pass the result straight to the NameNormalizer owner.
     */
    override fun onFailure(call: Call, e: IOException) {
        (owner as NameNormalizer).handleFailure(e)
    }

    override fun onResponse(call: Call, response: Response) {
        (owner as NameNormalizer).handleResponse(response)
    }
}
