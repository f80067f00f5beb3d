package androidx.base;

import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;

/**
 * Main-thread view work of the danmaku helper. Kind 1: the comments are ready again (reused for
 * the same URL): show or hide them as wanted and carry on if playback runs. Kind 0: loading
 * stopped: hide the layer; once the helper is destroyed, release the view as well.
 */
public final class StateTask implements Runnable {
    public final int kind;
    public final TvDanmakuHelper helper;

    public StateTask(int kind, TvDanmakuHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public void run() {
        TvDanmakuHelper helper = this.helper;
        if (helper.view == null) return;
        try {
            if (kind == 1) {
                if (helper.destroyed || helper.state.get() != TvDanmakuHelper.State.READY) return;
                if (helper.wantShow) helper.view.show();
                else helper.view.hide();
                if (Boolean.TRUE.equals(helper.playing)) helper.view.resume();
                return;
            }
            if (helper.destroyed) {
                helper.releaseView();
            } else {
                helper.view.hide();
                helper.view.pause();
            }
        } catch (Throwable ignore) {
        }
    }
}
