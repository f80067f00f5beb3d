/*
 * Logs how long startup took once a frame after the first one has been drawn; only kind 1 logs,
 * and other kinds return at once.
 */
package androidx.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;

import com.github.tvbox.osc.util.StartupTrace;

/**
 * 首帧之后的帧回调：kind 1 在首帧画完的下一帧记下启动各阶段耗时
 */
public final class FirstFrameCallback implements Choreographer.FrameCallback {

    private final int kind;

    public FirstFrameCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (kind != 1) {
            return;
        }
        // Each phase is printed as an offset from the process start time, and the drawn figure is
        // SystemClock.elapsedRealtime at this frame minus that same start.
        long start = StartupTrace.processStartMs;
        Log.i("StartupTrace", "attach " + (StartupTrace.appAttachMs - start)
                + "ms, create " + (StartupTrace.activityCreateMs - start)
                + "ms, resume " + (StartupTrace.activityResumeMs - start)
                + "ms, first frame " + (StartupTrace.firstFrameMs - start)
                + "ms, drawn " + (SystemClock.elapsedRealtime() - start)
                + "ms (" + StartupTrace.firstActivityName + ")");
    }
}
