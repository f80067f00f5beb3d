package common;

import android.util.Log;

import app.ui.actions.DanmakuCallback;

/**
 * Main-thread end of a danmaku callback. Kind 4: the automatic danmaku search failed; unless the
 * episode changed or the player closed meanwhile, the failure is logged and the status cleared.
 */
public final class CallbackRunnable implements Runnable {
    public final DanmakuCallback owner;
    public final long token;
    public final String message;
    public final int kind;

    public CallbackRunnable(DanmakuCallback owner, long token, String message, int kind) {
        this.owner = owner;
        this.token = token;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 4) return;
        if (token != owner.activity.danmakuCheckedEpisodeId || !owner.activity.isAlive()) return;
        Log.w("DanmakuAuto", "弹幕搜索失败: " + message);
        owner.activity.setDanmakuStatus("");
    }
}
