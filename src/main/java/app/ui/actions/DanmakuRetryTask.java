/*
 * Delayed danmaku retry step whose mode is fixed by the constructor used. Mode 0 checks the load
 * token against lastProgressTime and posts a VideoTask with a growing delay, for at most two
 * retries; after that it clears isFrozen2. Mode 1 advances the candidate chain through
 * tryDanmakuAnime. When the list is exhausted, it asks retryDanmakuMatch to rematch, with a
 * VideoTask as the continuation. Both modes drop the work when the activity is dead or the token
 * is stale.
 */
package app.ui.actions;

import android.util.Log;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import lifecycle.AppPrefs;

import java.util.ArrayList;

// 弹幕延迟重试：kind 0 重试加载失败的弹幕，kind 1 尝试下一个候选或重新匹配
public final class DanmakuRetryTask implements Runnable {

    @Override
    public final void run() {
        int i = kind;
        switch (i) {
            case 0:
                VideoActivity activity = (VideoActivity) owner;
                long j = token;
                int i2 = matchId;
                Exception e = (Exception) results;
                String str = keyword;
                app.danmaku.controller.DanmakuDisplay callback = (app.danmaku.controller.DanmakuDisplay) title;
                int s2 = VideoActivity.defaultMode;
                // Any newer load changes lastProgressTime, which turns this retry into a no-op.
                if (activity.isAlive() && j == activity.lastProgressTime) {
                    Log.w("DanmakuAuto", "弹幕加载失败，已重试 " + i2 + " 次", e);
                    // Retries happen only while auto danmaku is enabled, and only for counts 0 and
                    // 1.
                    if (i2 < 2 && AppPrefs.isDanmakuAuto()) {
                        VideoTask auto = new VideoTask(activity, str, callback, j, i2);
                        int i3 = i2 + 1;
                        // The delay grows with the attempt: count 0 waits 1500 ms and count 1
                        // waits 3000 ms.
                        App.runOnMainThreadDelayed(auto, ((long) i3) * 1500);
                        return;
                    }
                    // When retries are used up or auto mode is off, isFrozen2 is reset and nothing
                    // further is queued.
                    activity.isFrozen2 = false;
                    return;
                }
                return;
            default:
                DanmakuCallback callback2 = (DanmakuCallback) owner;
                long j3 = token;
                int i4 = matchId;
                ArrayList list = (ArrayList) results;
                Runnable runnable = (Runnable) title;
                String str2 = keyword;
                if (j3 == callback2.activity.danmakuCheckedEpisodeId && callback2.activity.isAlive()) {
                    int next = i4 + 1;
                    // Example: with three candidates and index 1, next is 2 and the third
                    // candidate is tried. At index 2, next is 3, so the chain falls to a rematch.
                    if (next < list.size()) {
                        VideoActivity.tryDanmakuAnime(callback2.activity, list, next, j3, (DanmakuLoadTask) runnable);
                        return;
                    } else {
                        // The continuation keeps the current index i4, not next.
                        callback2.activity.retryDanmakuMatch(j3, str2, new VideoTask(callback2, list, i4, j3, (DanmakuLoadTask) runnable));
                        return;
                    }
                }
                return;
        }
    }

    public DanmakuRetryTask(VideoActivity activity, long j, int i, Exception e, String str, app.danmaku.controller.DanmakuDisplay iVar) {
        this.kind = 0;
        this.owner = activity;
        this.token = j;
        this.matchId = i;
        this.results = e;
        this.keyword = str;
        this.title = iVar;
    }

    public DanmakuRetryTask(DanmakuCallback danmakuCallback, long j, int i, ArrayList arrayList, DanmakuLoadTask danmakuLoadTask, String str) {
        this.kind = 1;
        this.owner = danmakuCallback;
        this.token = j;
        this.matchId = i;
        this.results = arrayList;
        this.title = danmakuLoadTask;
        this.keyword = str;
    }

    public final int kind;
    /**
     * Holds the VideoActivity in mode 0 and a DanmakuCallback in mode 1.
     */
    public final Object owner;
    public final long token;
    /**
     * The retry count in mode 0 and the current candidate index in mode 1.
     */
    public final int matchId;
    /**
     * Holds the failure Exception in mode 0 and the candidate ArrayList in mode 1.
     */
    public final Object results;
    public final String keyword;
    /**
     * Holds a DanmakuDisplay in mode 0 and the DanmakuLoadTask continuation in mode 1.
     */
    public final Object title;
}
