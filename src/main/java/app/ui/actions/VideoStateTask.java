/*
 * Runs on the main thread after the background step has built a k3.a_2 from a danmaku source. It
 * hands that object to the display only if the activity is still alive and its lastProgressTime
 * still equals the time this task was created with. That check drops results from requests that a
 * newer one has replaced.
 */
package app.ui.actions;

import com.github.tvbox.osc.ui.activity.VideoActivity;

import lifecycle.AppPrefs;

public final class VideoStateTask implements Runnable {
    public final VideoActivity activity;
    public final app.danmaku.controller.DanmakuDisplay callback;
    public final k3.a_2 request;
    public final long time;

    public VideoStateTask(VideoActivity videoActivity, long time, app.danmaku.controller.DanmakuDisplay callback, k3.a_2 request) {
        this.activity = videoActivity;
        this.time = time;
        this.callback = callback;
        this.request = request;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoActivity videoActivity = this.activity;
        long time = this.time;
        app.danmaku.controller.DanmakuDisplay callback = this.callback;
        k3.a_2 request = this.request;
        // A stale or dead task returns at once and leaves isFrozen2 as it is.
        if (videoActivity.isAlive() && time == videoActivity.lastProgressTime) {
            try {
                // With danmaku display turned off, the request is discarded but the flag below is
                // still cleared.
                if (AppPrefs.isDanmakuShow()) {
                    ((app.danmaku.DanmakuView) callback).prepare(request, videoActivity.danmakuContext);
                }
            } finally {
                // The finally block clears isFrozen2 even if prepare throws, so a failed prepare
                // does not leave it set.
                videoActivity.isFrozen2 = false;
            }
        }
    }
}
