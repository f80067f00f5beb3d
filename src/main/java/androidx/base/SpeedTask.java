package androidx.base;

import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Applies the playback speed to the danmaku on the main thread: comments scroll faster as the
 * video plays faster (the scroll factor is the inverse of the speed, a factor below 1 being
 * faster).
 */
public final class SpeedTask implements Runnable {
    public final TvDanmakuHelper helper;
    public final float speed;

    public SpeedTask(TvDanmakuHelper helper, float speed) {
        this.helper = helper;
        this.speed = speed;
    }

    @Override
    public void run() {
        DanmakuContext context = helper.danmakuContext;
        if (helper.destroyed || context == null || speed <= 0f) return;
        helper.speed = speed;
        context.setScrollSpeedFactor(1.0f / speed);
    }
}
