package androidx.base;

import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;

/**
 * Main-thread step of one danmaku load generation; it does nothing once a newer generation took
 * over. Kind 1: a new load starts, so the old comments leave the screen until the new ones are
 * prepared. Kind 0: the source was unloaded, so the view is released.
 */
public final class GenerationTask implements Runnable {
    public final TvDanmakuHelper helper;
    public final int generation;
    public final int kind;

    public GenerationTask(TvDanmakuHelper helper, int generation, int kind) {
        this.helper = helper;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public void run() {
        TvDanmakuHelper helper = this.helper;
        if (helper.destroyed || helper.view == null || helper.generation.get() != generation) return;
        try {
            if (kind == 1) {
                helper.view.hide();
            } else {
                helper.releaseView();
            }
        } catch (Throwable ignore) {
        }
    }
}
