package com.github.tvbox.osc.player.danmaku;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Shows or hides the danmaku layer on the main thread, as the helper's wantShow asks. Showing
 * waits for READY: before that, prepared() applies wantShow itself.
 */
final class ControllerHolder implements Runnable {
    public final TvDanmakuHelper helper;
    public final boolean show;

    ControllerHolder(TvDanmakuHelper helper, boolean show) {
        this.helper = helper;
        this.show = show;
    }

    @Override
    public void run() {
        DanmakuView view = helper.view;
        if (helper.destroyed || view == null) return;
        try {
            if (!show) view.hide();
            else if (helper.state.get() == TvDanmakuHelper.State.READY) view.show();
        } catch (Throwable ignore) {
        }
    }
}
