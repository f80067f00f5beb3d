/*
 * Polls the player on the main thread until it reports a nonzero video height, then starts danmaku
 * matching for the episode this poller was created for. The same instance posts itself again every
 * 600 ms and keeps its count in the shared one-element retries array. It stops without matching
 * once the activity is dead, the checked episode has changed, or danmaku is already loaded.
 */
package app.ui.actions;

import android.util.Log;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.VideoActivity;

// 轮询等待视频高度就绪后启动弹幕自动匹配
public final class DanmakuAutoMatchPoller implements Runnable {
    public final VideoActivity activity;
    public final long matchId;
    /**
     * A one-element array, so the count survives each time this same instance is posted again.
     * retries[0] must start below 40 for any waiting to happen.
     */
    public final int[] retries;

    public DanmakuAutoMatchPoller(VideoActivity activity, long matchId, int[] retries) {
        this.activity = activity;
        this.matchId = matchId;
        this.retries = retries;
    }

    @Override
    public final void run() {
        long j2 = this.matchId;
        VideoActivity activity = this.activity;
        int s2 = VideoActivity.defaultMode;

        // matchId works as a token: a poll left over from an earlier episode no longer equals
        // danmakuCheckedEpisodeId and ends quietly.
        if (activity.isAlive() && j2 == activity.danmakuCheckedEpisodeId && !activity.danmakuLoaded) {
            int currentHeight = activity.playerManager.getVideoHeight();
            if (currentHeight == 0) {
                retries[0]++;
                // Starting from 0, the 40th zero reading stops waiting and falls through, so
                // matching still starts and logs a height of 0.
                if (retries[0] < 40) { // 每 600ms 一次，最多等待约 24 秒
                    App.runOnMainThreadDelayed(this, 600L);
                    return;
                }
                Log.d("DanmakuAuto", "等待视频高度超时，继续自动匹配");
            }
            Log.d("DanmakuAuto", "轮询拿到高度=" + currentHeight + "，启动弹幕加载");
            activity.matchDanmaku();
        }
    }
}
