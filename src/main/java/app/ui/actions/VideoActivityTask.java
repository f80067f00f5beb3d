package app.ui.actions;

import com.github.tvbox.osc.ui.activity.VideoActivity;

/**
 * A step the video screen runs later. Action 12: the danmaku auto match starts over (the anime
 * named by the search could not be loaded; DanmakuResultTask hands this to retryDanmakuMatch).
 */
public final class VideoActivityTask implements Runnable {
    public final VideoActivity activity;
    public final int action;

    public VideoActivityTask(VideoActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 12) {
            activity.matchDanmaku();
        }
    }
}
