/*
 * Runs the steps of loading danmaku, picking the step by which constructor built the task. Kind 0
 * builds a k3.a_2 from the source string and posts a VideoStateTask to the main thread, or a
 * DanmakuRetryTask when construction throws. Kind 1 checks that the activity is alive and the time
 * still matches lastProgressTime, then schedules kind 0 in the background with the index plus one.
 * Kind 2 passes its list, index, time and DanmakuLoadTask to VideoActivity.tryDanmakuAnime. The
 * two VideoActivity constructors differ only in argument order, and that order alone chooses kind
 * 0 or 1.
 */
package app.ui.actions;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.VideoActivity;

import java.util.ArrayList;

public final class VideoTask implements Runnable {
    public final int type;
    /**
     * The fields are typed Object because each kind stores different types in them, and run casts
     * them back per kind.
     */
    public final Object activity;
    public final Object callback;
    public final Object data;
    public final int index;
    public final long time;

    public VideoTask(VideoActivity videoActivity, String source, long time, app.danmaku.controller.DanmakuDisplay callback, int index) {
        this.type = 0;
        this.activity = videoActivity;
        this.data = source;
        this.time = time;
        this.callback = callback;
        this.index = index;
    }

    public VideoTask(VideoActivity videoActivity, String source, app.danmaku.controller.DanmakuDisplay callback, long time, int index) {
        this.type = 1;
        this.activity = videoActivity;
        this.data = source;
        this.callback = callback;
        this.time = time;
        this.index = index;
    }

    public VideoTask(DanmakuCallback danmakuSession, ArrayList list, int index, long time, DanmakuLoadTask task) {
        this.type = 2;
        this.activity = danmakuSession;
        this.data = list;
        this.index = index;
        this.time = time;
        this.callback = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        switch (this.type) {
            case 0: {
                String source = (String) this.data;
                long time = this.time;
                app.danmaku.controller.DanmakuDisplay callback = (app.danmaku.controller.DanmakuDisplay) this.callback;
                VideoActivity videoActivity = (VideoActivity) this.activity;
                try {
                    k3.a_2 parser = new k3.a_2(source);
                    // The same time is passed on so the main-thread task can drop the result if a
                    // newer request has replaced it.
                    App.runOnMainThread(new VideoStateTask(videoActivity, time, callback, parser));
                    return;
                } catch (Exception e) {
                    // Any exception from construction goes to the retry task together with the
                    // failing index and source.
                    App.runOnMainThread(new DanmakuRetryTask(videoActivity, time, this.index, e, source, callback));
                    return;
                }
            }
            case 1: {
                // The index advances by one per retry, so a retry after index 0 runs the next
                // attempt with index 1.
                int nextIndex = this.index + 1;
                VideoActivity videoActivity = (VideoActivity) this.activity;
                String source = (String) this.data;
                app.danmaku.controller.DanmakuDisplay callback = (app.danmaku.controller.DanmakuDisplay) this.callback;
                long time = this.time;
                // A dead activity or a newer progress time stops the retry chain here.
                if (!videoActivity.isAlive() || time != videoActivity.lastProgressTime) {
                    return;
                }
                App.runOnBackground(new VideoTask(videoActivity, source, time, callback, nextIndex));
                return;
            }
            default:
                // Kind 2 gets its activity through the DanmakuCallback it was built with.
                VideoActivity videoActivity = ((DanmakuCallback) this.activity).activity;
                VideoActivity.tryDanmakuAnime(videoActivity, (ArrayList) this.data, this.index, this.time, (DanmakuLoadTask) this.callback);
                return;
        }
    }
}
